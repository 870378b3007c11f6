/*
 * Shows an order's products in a bottom sheet and, on confirm, hands off to a
 * CancelReasonComponent sheet. onCreate copies ids, labels and the Parcelable product list out of
 * the arguments, and onViewCreated binds them to the layout. onClick either closes the sheet or
 * builds the reason sheet from this sheet's arguments plus the refundMethod, cancelReason and
 * listener the caller set. The confirmed flag links onClick and onDismiss: a dismissal that does
 * not come from a confirm is reported to listener as a cancel event.
 */
package com.im.sdk.ui.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.fz.dialog.BottomDialogFragment
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.im.sdk.R
import com.im.sdk.bean.ai.Product
import com.im.sdk.intf.OnImMainListener
import com.im.sdk.ui.CustomLinearLayoutManager
import com.im.sdk.ui.DividerItemDecoration
import com.im.sdk.ui.component.adapter.ImCancelOrderProductAdapter

import app.utils.StringUtil

class CancelOrderProductsComponent : BottomDialogFragment(), View.OnClickListener {
    /**
     * Argument keys. CancelReasonComponent reads the amount, reason, refund, total price, confirm
     * and processing labels through this object, so renaming a key changes both sheets.
     */
    companion object {
        const val EXTRA_FORM_ID = "FORM_ID"
        const val EXTRA_ORDER_SN = "ORDER_SN"
        const val EXTRA_QTY_LABLE = "QTY_LABLE"
        const val EXTRA_MESSAGE = "MESSAGE"
        const val EXTRA_AMOUNT_LABLE = "amountLable"
        const val EXTRA_REASON = "reason"
        const val EXTRA_REFUND = "refund"
        const val EXTRA_CONFIRM = "CONFIRM"
        const val EXTRA_PROCESSING = "PROCESSING"
        const val EXTRA_PRODUCT_LIST = "PRODUCT_LIST"
        const val EXTRA_TOTAL_PRICE = "TOTAL_PRICE"
        const val EXTRA_PRICE_LABEL = "PRICE_LABEL"
    }

    private var formId: String? = null
    private var orderSn: String? = null
    private var message: String? = null
    private var amountLabel: String? = null
    private var reasonLabel: String? = null
    private var refundLabel: String? = null
    private var quantityLabel: String? = null
    private var priceLabel: String? = null
    private var confirmText: String? = null
    private var totalPrice: String? = null
    private var products: List<Product> = ArrayList()
    private var productAdapter: ImCancelOrderProductAdapter? = null

    /**
     * Set only just before handing off to the reason sheet, so the dismissal that follows is not
     * reported as a cancel.
     */
    private var confirmed = false
    /**
     * Set by the caller before the user confirms. With both refundMethod and cancelReason null,
     * the confirm button does nothing.
     */
    var refundMethod: Any? = null
    var cancelReason: Any? = null
    var listener: OnImMainListener? = null
    private var cancelReasonComponent: CancelReasonComponent? = null

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        when (v.id) {
            R.id.ivClose -> {
                dismissAllowingStateLoss()
            }

            R.id.btnConfirm -> {
                if (refundMethod != null || cancelReason != null) {
                    // One reason sheet instance is reused if confirm is pressed again on the same
                    // sheet.
                    if (cancelReasonComponent == null) {
                        cancelReasonComponent = CancelReasonComponent()
                    }
                    val args = Bundle()
                    // Copies every argument so the reason sheet can read the labels under the same
                    // keys. FORM_ID and ORDER_SN match that sheet's own keys.
                    args.putAll(arguments)
                    args.putString(EXTRA_FORM_ID, formId)
                    args.putString(EXTRA_ORDER_SN, orderSn)
                    cancelReasonComponent?.arguments = args
                    cancelReasonComponent?.cancelReason = cancelReason
                    cancelReasonComponent?.refundMethod = refundMethod
                    cancelReasonComponent?.confirmListener = listener
                    // Must be set before dismissAllowingStateLoss, because the dismissal runs
                    // onDismiss, which checks this flag.
                    confirmed = true
                    // shown beside this sheet: in its child manager it would go with the sheet's dismissal
                    cancelReasonComponent?.show(parentFragmentManager, "CancelReasonComponent")
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            formId = it.getString(EXTRA_FORM_ID)
            orderSn = it.getString(EXTRA_ORDER_SN)
            message = it.getString(EXTRA_MESSAGE)
            // A missing list falls back to an empty one, so the adapter is never given null.
            products = it.getParcelableArrayList<Product>(EXTRA_PRODUCT_LIST) ?: ArrayList()
            amountLabel = it.getString(EXTRA_AMOUNT_LABLE)
            reasonLabel = it.getString(EXTRA_REASON)
            refundLabel = it.getString(EXTRA_REFUND)
            quantityLabel = it.getString(EXTRA_QTY_LABLE)
            totalPrice = it.getString(EXTRA_TOTAL_PRICE)
            priceLabel = it.getString(EXTRA_PRICE_LABEL)
            confirmText = it.getString(EXTRA_CONFIRM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.im_component_cancel_order_products_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without btnConfirm or ivClose fail here with a
        // NullPointerException.
        view.findViewById<Button>(R.id.btnConfirm)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnConfirm)?.text = confirmText
        view.findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(this)
        // A null or empty message leaves whatever text the layout defines for tvMessage.
        if (StringUtil.isNotEmpty(message)) {
            view.findViewById<TextView>(R.id.tvMessage)?.text = message
        }
        productAdapter = ImCancelOrderProductAdapter(mContext)
        productAdapter?.setProducts(products)
        view.findViewById<RecyclerView>(R.id.rvProducts)?.addItemDecoration(
            DividerItemDecoration(
                mContext, 1
            )
        )
        view.findViewById<RecyclerView>(R.id.rvProducts)?.layoutManager = CustomLinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rvProducts)?.adapter = productAdapter
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissed(dialog)
    }

    private fun onDialogDismissed(di: DialogInterface) {
        notifyCancelEvent()
    }

    private fun notifyCancelEvent() {
        // For example, closing with ivClose leaves confirmed false, so the listener gets a map
        // with formId and orderNo. After a confirm, nothing is sent.
        if (listener != null && !confirmed) {
            val parameters = HashMap<String, Any?>(4)
            parameters["formId"] = formId
            parameters["orderNo"] = orderSn
            listener?.onCancelEvent(parameters)
        }
    }

}

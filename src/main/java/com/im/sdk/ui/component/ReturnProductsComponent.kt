/*
 * Lists the products of one order and lets the user confirm two sku lists that the adapter builds,
 * one sent as change items and one as wait items. onCreate copies the ids, text labels and product
 * list from the arguments. onViewCreated gives the labels and products to ImReturnProductAdapter
 * and attaches it to the list. The confirm button reads both lists back from the adapter and sends
 * them, with the form id and order number, to onConfirm. It then marks the sheet as confirmed and
 * dismisses it. onDismiss reports a cancel only when a listener is set and no confirm happened.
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
import com.im.sdk.R
import com.im.sdk.bean.ai.Product
import com.im.sdk.intf.OnAiCancelEventListener
import com.im.sdk.ui.CustomLinearLayoutManager
import com.im.sdk.ui.DividerItemDecoration
import com.im.sdk.ui.component.adapter.ImReturnProductAdapter
import app.utils.StringUtil
import java.util.HashMap

class ReturnProductsComponent : BottomDialogFragment(), View.OnClickListener {

    private var titleMessage: String = ""
    private var message: String? = null
    private var formId: String? = null
    private var orderSn: String? = null
    private var dispatchTime: String? = null
    private var pleaseWait: String? = null
    private var pleaseChange: String? = null
    private var buttonChange: String? = null
    private var buttonWait: String? = null
    private var products: List<Product> = arrayListOf()
    private var cancel: String? = null
    private var submit: String? = null
    private var confirm: String? = null
    private var confirmMessage: String? = null
    private var processingText: String? = null

    private var confirmListener: OnReturnProductConfirmListener? = null
    private var productAdapter: ImReturnProductAdapter? = null
    /**
     * Set before dismissing on confirm, so that onDismiss, which runs as the sheet closes, does
     * not also report a cancel.
     */
    private var confirmed = false

    override fun getTitle(): String {
        return titleMessage
    }

    fun setConfirmListener(listener: OnReturnProductConfirmListener?) {
        confirmListener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> dismissAllowingStateLoss()
            R.id.btnConfirm -> {
                // With no listener set, the confirm button does nothing and the sheet stays open.
                if (confirmListener != null) {
                    // The adapter is asked twice: true gives the list sent under changeItems and
                    // false gives the list sent under waiteItems.
                    val changeSkus = productAdapter?.getSkus(true)
                    val waitSkus = productAdapter?.getSkus(false)
                    // Nothing to submit unless at least one product was chosen
                    if ((changeSkus == null || changeSkus.isEmpty())
                        && (waitSkus == null || waitSkus.isEmpty())) {
                        // Returning here leaves the sheet open and sends no report.
                        return
                    }

                    // The capacity of 4 matches the four entries; processingText goes to onConfirm
                    // as its separate message argument.
                    val result = HashMap<String, Any?>(4)
                    result["formId"] = formId
                    result["orderNo"] = orderSn
                    result["changeItems"] = changeSkus
                    result["waiteItems"] = waitSkus
                    confirmListener!!.onConfirm(result, processingText)
                    confirmed = true
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            titleMessage = it.getString(EXTRA_TITLE, "")
            formId = it.getString(EXTRA_FORM_ID)
            orderSn = it.getString(EXTRA_ORDER_SN)
            message = it.getString(EXTRA_MESSAGE)
            dispatchTime = it.getString(EXTRA_DISPATCH_TIME)
            pleaseWait = it.getString(EXTRA_PLEASE_WAIT)
            pleaseChange = it.getString(EXTRA_PLEASE_CHANGE)
            buttonChange = it.getString(EXTRA_BUTTON_CHANGE)
            buttonWait = it.getString(EXTRA_BUTTON_WAIT)
            // A missing list becomes empty, so the adapter is then given no products.
            products = it.getParcelableArrayList(EXTRA_PRODUCT_LIST) ?: arrayListOf()
            cancel = it.getString(EXTRA_NO)
            submit = it.getString(EXTRA_YES)
            confirm = it.getString(EXTRA_CONFIRM)
            confirmMessage = it.getString(EXTRA_CONFIRM_MSG)
            processingText = it.getString(EXTRA_PROCESSING)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.im_component_products_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnConfirm)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener(this)
        // The title and message replace the layout's text only when they are not empty.
        if (StringUtil.isNotEmpty(titleMessage)) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = titleMessage
        }
        if (StringUtil.isNotEmpty(message)) {
            requireView().findViewById<TextView>(R.id.tvMessage)?.text = message
        }
        // The adapter receives the button labels, the dispatch-time label and the prompt texts
        // along with the products; any of these strings may be null when its argument was absent.
        productAdapter = ImReturnProductAdapter(mContext).apply {
            setChangeText(buttonChange)
            setWaitText(buttonWait)
            setDispatchTimeLabel(dispatchTime)
            setPleaseChangeText(pleaseChange)
            setPleaseWaitText(pleaseWait)
            setProducts(products)
        }
        requireView().findViewById<RecyclerView>(R.id.rvProducts)?.apply {
            addItemDecoration(DividerItemDecoration(mContext, 1))
            layoutManager = CustomLinearLayoutManager(mContext)
            adapter = productAdapter
        }
    }

    // Closing without confirming is reported as a cancel
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The cancel map holds the form id and order number but no sku lists.
        if (confirmListener != null && !confirmed) {
            val result = HashMap<String, Any?>(4)
            result["formId"] = formId
            result["orderNo"] = orderSn
            confirmListener!!.onCancelEvent(result)
        }
    }

    /**
     * onConfirm receives the four-entry map and the processing text; cancels arrive through the
     * inherited onCancelEvent.
     */
    interface OnReturnProductConfirmListener : OnAiCancelEventListener {
        fun onConfirm(params: HashMap<String, Any?>, message: String?)
    }

    /**
     * onCreate reads the arguments under these keys. The form id key differs from the one
     * OrdersComponent uses, so each component must be filled with its own constant.
     */
    companion object {
        const val EXTRA_FORM_ID = "FORM_ID"
        const val EXTRA_ORDER_SN = "ORDER_SN"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_MESSAGE = "MESSAGE"
        const val EXTRA_DISPATCH_TIME = "DispatchTime"
        const val EXTRA_PLEASE_WAIT = "PleaseWait"
        const val EXTRA_PLEASE_CHANGE = "PleaseChange"
        const val EXTRA_BUTTON_CHANGE = "ButtonChange"
        const val EXTRA_BUTTON_WAIT = "BUTTON_WAIT"
        const val EXTRA_PRODUCT_LIST = "PRODUCT_LIST"
        const val EXTRA_NO = "NO"
        const val EXTRA_YES = "YES"
        const val EXTRA_CONFIRM_MSG = "CONFIRM_MSG"
        const val EXTRA_CONFIRM = "CONFIRM"
        const val EXTRA_PROCESSING = "processing"
    }
}

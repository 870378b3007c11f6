/*
 * Asks the user to pick a cancel reason and a refund method in a bottom sheet and returns the
 * picks to a confirm listener. The cancelReason and refundMethod setters turn Gson maps into
 * EntryBean lists. onViewCreated builds one AiCancelReasonAdapter over each list, so both setters
 * must run before the view is created. onCreate reads ids and labels from the arguments, partly
 * under CancelOrderProductsComponent's keys. A confirm with both picks calls onConfirm and sets
 * confirmed; any other dismissal makes onDismiss report onCancelEvent with formId and orderNo.
 */
package com.im.sdk.ui.component

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.fz.common.utils.toStringValue
import com.fz.dialog.BottomDialogFragment
import com.google.gson.internal.LinkedTreeMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.bean.ai.EntryBean
import com.im.sdk.intf.OnAiCancelEventListener
import com.im.sdk.ui.CustomLinearLayoutManager
import com.im.sdk.ui.DividerItemDecoration
import com.im.sdk.ui.adapter.AiCancelReasonAdapter

class CancelReasonComponent : BottomDialogFragment(), View.OnClickListener {
    companion object {
        const val EXTRA_FORM_ID = "FORM_ID"
        const val EXTRA_ORDER_SN = "ORDER_SN"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_MESSAGE = "MESSAGE"
    }

    private var formId: String? = null
    private var orderSn: String? = null
    private var title: String? = null
    private var message: String? = null
    private var amountLabel: String? = null
    private var reasonLabel: String? = null
    private var refundLabel: String? = null
    private var confirmText: String? = null
    private var processingText: String? = null
    var totalPrice: String? = null
    /**
     * When this is null, confirming with both picks only hides the error tip and leaves the sheet
     * open.
     */
    var confirmListener: OnCancelOrderConfirmListener? = null
    private var reasonAdapter: AiCancelReasonAdapter? = null
    private var refundAdapter: AiCancelReasonAdapter? = null
    private var reasonEntries: ArrayList<EntryBean> = ArrayList()
    private var refundEntries: ArrayList<EntryBean> = ArrayList()
    /**
     * Checked on dismiss; true suppresses the cancel event.
     */
    var confirmed = false

    // Each key/value pair of the map becomes a selectable entry
    var cancelReason: Any? = null
        set(value) {
            field = value
            // Each assignment creates a fresh list, so an adapter built from the previous list
            // keeps the old one. A value that is not a LinkedTreeMap leaves the list empty.
            reasonEntries = ArrayList()
            val r = (value is LinkedTreeMap<*, *>)
            if (r) {
                val map = value as Map<*, *>
                val keys = map.keys
                for (key in keys) {
                    val k = toStringValue(key)
                    // The value is looked up by the stringified key; Gson object maps have String
                    // keys, so this is the original key. For example, an entry "1" to "Wrong size"
                    // adds EntryBean("1", "Wrong size").
                    val keyString = toStringValue(map[k])
                    reasonEntries.add(EntryBean(k, keyString))
                }
            }
        }

    // Each key/value pair of the map becomes a selectable entry
    var refundMethod: Any? = null
        set(value) {
            field = value
            // Same conversion as cancelReason, filling refundEntries for the refund list.
            refundEntries = ArrayList()
            val r = (value is LinkedTreeMap<*, *>)
            if (r) {
                val map = value as Map<*, *>
                val keys = map.keys
                for (key in keys) {
                    val k = toStringValue(key)
                    val keyString = toStringValue(map[k])
                    refundEntries.add(EntryBean(k, keyString))
                }
            }
        }


    /**
     * Falls back to an empty title when the TITLE argument is absent.
     */
    override fun getTitle(): String {
        return title ?: ""
    }

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        when (v.id) {
            R.id.ivClose -> {
                dismissAllowingStateLoss()
            }

            R.id.btnConfirm -> {
                val cancelReason = reasonAdapter?.getSelectedItem()
                val refundMethod = refundAdapter?.getSelectedItem()
                // Both lists need a selection. If either is missing, tvErrorTips is shown instead
                // and the sheet stays open.
                if (cancelReason != null && refundMethod != null) {
                    view?.findViewById<TextView>(R.id.tvErrorTips)?.let {
                        it.visibility = View.INVISIBLE
                        VdsAgent.onSetViewVisibility(it, View.INVISIBLE)
                    }
                    if (confirmListener != null) {
                        val parameters = HashMap<String, Any?>(4)
                        parameters["formId"] = formId
                        parameters["orderNo"] = orderSn
                        // Only the entry keys are sent, not their display values.
                        parameters["cancelReason"] = cancelReason.key
                        parameters["refundMethod"] = refundMethod.key
                        // processingText, from the PROCESSING argument, is passed along with the
                        // parameters.
                        confirmListener?.onConfirm(parameters, processingText)
                        // Set after onConfirm and before dismissing, so onDismiss skips the cancel
                        // event.
                        confirmed = true
                        dismissAllowingStateLoss()
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvErrorTips)?.let {
                        it.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(it, View.VISIBLE)
                    }
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            formId = it.getString(EXTRA_FORM_ID)
            orderSn = it.getString(EXTRA_ORDER_SN)
            title = it.getString(EXTRA_TITLE)
            message = it.getString(EXTRA_MESSAGE)
            // These keys come from CancelOrderProductsComponent, which copies its whole argument
            // Bundle into this sheet's arguments.
            amountLabel = it.getString(CancelOrderProductsComponent.EXTRA_AMOUNT_LABLE)
            reasonLabel = it.getString(CancelOrderProductsComponent.EXTRA_REASON)
            refundLabel = it.getString(CancelOrderProductsComponent.EXTRA_REFUND)
            totalPrice = it.getString(CancelOrderProductsComponent.EXTRA_TOTAL_PRICE)
            confirmText = it.getString(CancelOrderProductsComponent.EXTRA_CONFIRM)
            processingText = it.getString(CancelOrderProductsComponent.EXTRA_PROCESSING)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.im_component_cancel_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, amountLabel "Refund: " with totalPrice "12.50" gives "Refund: 12.50USD". An
        // empty amountLabel uses im_text_refund_amount formatted with totalPrice instead, and
        // "USD" is appended in both cases.
        var aLabel =
            if (TextUtils.isEmpty(amountLabel)) IMSdk.getString(mContext, R.string.im_text_refund_amount, totalPrice)
            else "${amountLabel}${totalPrice}"
        view.findViewById<TextView>(R.id.tvTitle)?.text = "$aLabel" + "USD"
        view.findViewById<TextView>(R.id.tvRefundTitle)?.text = refundLabel
        view.findViewById<TextView>(R.id.tvReasonTitle)?.text = reasonLabel
        view.findViewById<Button>(R.id.btnConfirm)?.text = confirmText
        view.findViewById<Button>(R.id.btnConfirm)?.setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener(this)
        // The adapters are built here from the current entry lists, which is why the setters must
        // run before this point.
        reasonAdapter = AiCancelReasonAdapter(mContext, reasonEntries)
        view.findViewById<RecyclerView>(R.id.rvCancelReason)?.layoutManager = CustomLinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rvCancelReason)?.addItemDecoration(DividerItemDecoration(mContext))
        view.findViewById<RecyclerView>(R.id.rvCancelReason)?.adapter = reasonAdapter
        refundAdapter = AiCancelReasonAdapter(mContext, refundEntries)
        view.findViewById<RecyclerView>(R.id.rvRefundMethod)?.layoutManager = CustomLinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rvRefundMethod)?.addItemDecoration(DividerItemDecoration(mContext))
        view.findViewById<RecyclerView>(R.id.rvRefundMethod)?.adapter = refundAdapter
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissed(dialog)
    }


    private fun onDialogDismissed(di: DialogInterface) {
        notifyCancelEvent()
    }

    private fun notifyCancelEvent() {
        // Runs on any dismissal that did not come from a completed confirm, including the close
        // button.
        if (confirmListener != null && !confirmed) {
            val parameters = HashMap<String, Any?>(4)
            parameters["formId"] = formId
            parameters["orderNo"] = orderSn
            confirmListener?.onCancelEvent(parameters)
        }
    }


    /**
     * Adds onConfirm, which receives the selected keys and the processing text, to the
     * cancel-event callback inherited from OnAiCancelEventListener.
     */
    interface OnCancelOrderConfirmListener : OnAiCancelEventListener {
        fun onConfirm(params: HashMap<String, Any?>, message: String?)
    }

}

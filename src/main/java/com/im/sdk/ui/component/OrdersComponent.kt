/*
 * Shows a bottom sheet of orders, lets the user pick one and reports the choice or a cancel to a
 * registered listener. onCreate reads the title, form id and an optional first list of orders from
 * the arguments. onViewCreated builds the adapter and a LoadMoreHelper around it, and the helper
 * calls onRequest for each page; onRequest asks SdkManager for orders and passes the result back
 * through refreshData. A tap on an order goes through onItemClick to selectOrder, which notifies
 * the listener, marks the selection and dismisses the sheet. onDismiss reports a cancel only if no
 * order was selected, and every report is skipped while the listener is null.
 */
package com.im.sdk.ui.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.LoadMoreHelper
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.fz.dialog.BottomDialogFragment
import com.fz.multistateview.MultiStateView
import com.im.sdk.R
import com.im.sdk.SdkManager
import com.im.sdk.bean.ai.OrderBean
import com.im.sdk.bean.ai.OrderListResponse
import com.im.sdk.intf.OnAiCancelEventListener
import com.im.sdk.ui.CustomLinearLayoutManager
import com.im.sdk.ui.DividerItemDecoration
import com.im.sdk.ui.component.adapter.ImOrderAdapter
import com.im.sdk.widget.ImLoadMoreView
import app.utils.StringUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as its own click, load-more and item-click listener, so a single instance is wired into
 * the close button, the LoadMoreHelper and the adapter.
 */
class OrdersComponent : BottomDialogFragment(), View.OnClickListener,
    LoadMoreHelper.OnLoadMoreHelperListener, OnItemClickListener {

    private var titleMessage: String = ""
    /**
     * The value "cancelOrderForMail", in any case, adds a confirm dialog before selection, and a
     * null or empty value lets the server title replace titleMessage; it is also sent back in
     * every listener report.
     */
    private var formId: String? = null
    private var orderListMessage: String? = null
    private var orders: ArrayList<OrderBean> = arrayListOf()
    private var no: String? = null
    private var yes: String? = null
    /**
     * Used as the title of the mail-cancellation confirm dialog.
     */
    private var confirm: String? = null

    private var orderListListener: OnSelectedOrderSnListener? = null
    private var loadMoreHelper: LoadMoreHelper<OrderBean, ImOrderAdapter>? = null
    private var orderAdapter: ImOrderAdapter? = null
    /**
     * Set by selectOrder before dismissing, so that onDismiss can tell a selection from a plain
     * close.
     */
    private var orderSelected = false

    fun setOrderListListener(listener: OnSelectedOrderSnListener?) {
        orderListListener = listener
    }

    override fun getTitle(): String {
        return titleMessage
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return CustomLinearLayoutManager(mContext)
    }

    override fun isInitCheckNetwork(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun getItemAnimator(): RecyclerView.ItemAnimator? {
        return super.getItemAnimator()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return DividerItemDecoration(mContext, 1)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            titleMessage = it.getString(EXTRA_TITLE, "")
            formId = it.getString(EXTRA_FORM_ID)
            orderListMessage = it.getString(EXTRA_MESSAGE)
            // A missing list becomes empty, and onViewCreated then starts with the initial load
            // instead of load-more.
            orders = it.getParcelableArrayList(EXTRA_ORDER_LIST) ?: arrayListOf()
            no = it.getString(EXTRA_NO)
            yes = it.getString(EXTRA_YES)
            confirm = it.getString(EXTRA_CONFIRM_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.im_component_orders_layout, container, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)!!
        if (item is OrderBean) {
            val orderSn = item.orderSn
            // Taps on orders with an empty order number, or taps made while no listener is set,
            // are ignored and the sheet stays open.
            if (StringUtil.isNotEmpty(orderSn) && orderListListener != null) {
                // Mail cancellation asks for confirmation before the order is selected
                if ("cancelOrderForMail".equals(formId, ignoreCase = true)) {
                    AlertDialog.Builder(mContext)
                        .setTitle(confirm)
                        .setMessage(orderSn)
                        .setPositiveButton(R.string.im_dialog_yes) { _, _ -> selectOrder(orderSn) }
                        .setNegativeButton(R.string.im_dialog_no, null)
                        .show()
                } else {
                    selectOrder(orderSn)
                }
            }
        }
    }

    override fun onRequest(curPage: Int, pageSize: Int): Boolean {
        // Returning true tells the helper that a request has started; the page arrives later in
        // this callback.
        SdkManager.getSdkManager().requestAiOrders(curPage, pageSize) { code, error, objects ->
            var orderList: List<OrderBean>? = null
            objects?.let {
                if (it.isNotEmpty()) {
                    val response = it[0]
                    if (response is OrderListResponse) {
                        orderList = response.orderNoList
                        // The server title is used only when no form id was given, and the
                        // on-screen message changes only when that title is not empty.
                        if (formId.isNullOrEmpty()) {
                            titleMessage = response.titleApp
                            if (titleMessage.isNotEmpty()) {
                                view?.findViewById<TextView>(R.id.tvMessage)?.text =
                                    titleMessage
                            }
                        }
                    }
                }
            }
            // More pages are expected while a page holds at least 3 orders
            loadMoreHelper?.refreshData(
                orderList,
                orderList != null && orderList!!.size >= 3
            )
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMessage)?.text = titleMessage

        var showDefaultView = false
        // An empty argument list means there is nothing to show yet, so the helper's initial
        // loading path runs; otherwise the given orders are shown first and the helper goes on
        // with load-more.
        if (orders.isEmpty()) {
            orders = arrayListOf()
            showDefaultView = true
        }
        orderAdapter = ImOrderAdapter(mContext).apply {
            setNewInstance(orders)
        }
        // Built after the adapter because it wraps it; the retry buttons bound below call this
        // helper when clicked.
        loadMoreHelper = LoadMoreHelper(
            requireView().findViewById(R.id.rvOrders),
            orderAdapter!!,
            this
        )
        requireView().findViewById<MultiStateView>(R.id.multiStateView)?.apply {
            bindRetryButton(errorView)
            bindRetryButton(noNetworkView)
        }
        if (showDefaultView) {
            loadMoreHelper?.onLoadingData()
        } else {
            loadMoreHelper?.onLoadMore()
        }
        orderAdapter?.setOnItemClickListener(this)
    }

    // Closing without a selection is reported as a cancel
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The cancel map carries only the form id.
        if (orderListListener != null && !orderSelected) {
            orderListListener?.onCancelEvent(HashMap<String, Any?>().apply {
                put("formId", formId)
            })
        }
    }

    private fun bindRetryButton(view: View?) {
        bindRetryButton(view, R.id.btn_retry)
    }

    private fun bindRetryButton(view: View?, viewId: Int) {
        view?.findViewById<View>(viewId)?.setOnClickListener {
            loadMoreHelper?.onRetry()
        }
    }

    /**
     * These state hooks switch the MultiStateView for the helper; showNoNetworkView is left to the
     * base class.
     */
    override fun showEmptyView() {
        view?.findViewById<MultiStateView>(R.id.multiStateView)?.showEmpty()
    }

    override fun showContentView() {
        view?.findViewById<MultiStateView>(R.id.multiStateView)?.showContent()
    }

    override fun showLoadingView() {
        view?.findViewById<MultiStateView>(R.id.multiStateView)?.showLoading()
    }

    override fun showNoNetworkView() {
        super.showNoNetworkView()
    }

    override fun showErrorView() {
        view?.findViewById<MultiStateView>(R.id.multiStateView)?.showError()
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun getLoadMoreView(): BaseLoadMoreView {
        return ImLoadMoreView()
    }

    /**
     * The flag is set before dismissing so that onDismiss, which runs as the sheet closes, does
     * not also report a cancel.
     */
    private fun selectOrder(orderSn: String?) {
        orderListListener?.onSelectedOrder(formId, orderSn)
        orderSelected = true
        dismissAllowingStateLoss()
    }

    /**
     * Receives the form id together with the chosen order number; cancels arrive through the
     * inherited onCancelEvent.
     */
    interface OnSelectedOrderSnListener : OnAiCancelEventListener {
        fun onSelectedOrder(formId: String?, orderSn: String?)
    }

    /**
     * onCreate reads the arguments under these keys, so callers must use them. A missing string
     * stays null, except the title, which falls back to empty.
     */
    companion object {
        const val EXTRA_FORM_ID = "FROM_ID"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_MESSAGE = "MESSAGE"
        const val EXTRA_ORDER_LIST = "ORDER_LIST"
        const val EXTRA_NO = "NO"
        const val EXTRA_YES = "YES"
        const val EXTRA_CONFIRM_TEXT = "confirmText"
    }
}

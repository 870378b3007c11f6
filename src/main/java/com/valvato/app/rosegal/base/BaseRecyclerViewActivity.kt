/*
 * A base Activity that turns a RecyclerView, an optional SwipeRefreshLayout and an optional
 * MultiStateView into a paged list screen. onCreate finds the views, sets up the state layouts,
 * load-more footer and adapter, and the first onStart calls requestData with a full-screen loading
 * state. requestData records the loadType and calls the subclass's startRequest. Results come back
 * through refreshData or updateDataWithTotal, which replace or append adapter data based on
 * loadType and then call requestComplete. requestComplete picks the content, error or empty view,
 * settles the footer, and clears isLoading so the next request can start.
 */
package com.valvato.app.rosegal.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.fz.multistateview.MultiStateView
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.view.CustomLoadMoreView
import com.rosegal.R
import adapterdelegate.DelegationAdapter
import binding.ViewClickListener
import network.LoginChecker

/**
 * Only BaseQuickAdapter and DelegationAdapter get data replace or append handling; other adapters
 * still get the state views and the loading flags.
 */
abstract class BaseRecyclerViewActivity<ADAPTER : androidx.recyclerview.widget.RecyclerView.Adapter<*>> :
    RGBaseActivity(),
    SwipeRefreshLayout.OnRefreshListener {

    // ── 懒加载 ─────────────────────────────────────────────────────────────────

    protected val adapter: ADAPTER by lazy { createAdapter() }

    /**
     * This is created on first access, which happens in onCreate, so createLayoutManager runs once
     * per Activity.
     */
    val layoutManager: RecyclerView.LayoutManager by lazy { createLayoutManager() }

    // ── View 引用 ──────────────────────────────────────────────────────────────

    var recyclerView: RecyclerView?=null
        /**
         * This is null until onCreate runs, and refreshData returns without doing anything while
         * it is null.
         */
        private set

    /**
     * If the layout has no view with this id, this stays null and every showX call becomes a
     * no-op.
     */
    private var multiStateView: MultiStateView? =null

    /**
     * If the layout has no view with this id, the refresh calls below do nothing.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? =null

    // ── 请求状态 ───────────────────────────────────────────────────────────────

    private var isLoading = false
    private var isLoaded = false
    /**
     * This is true when the last completed request failed, and loadNextPage reads it to decide
     * whether to advance page.
     */
    private var hasError = false
    /**
     * requestData sets this before calling startRequest. updateAdapterData and requestComplete
     * read it to choose between replacing and appending, and to decide whether an error counts as
     * a load-more failure.
     */
    private var loadType: Int = LOAD_TYPE_REFRESH
    /**
     * This makes the automatic load happen only on the first onStart, not when the Activity comes
     * back from the background.
     */
    private var firstStart = true

    // ── 分页 ───────────────────────────────────────────────────────────────────

    protected var page: Int = 1

    /**
     * pageCount takes its own pageSize argument and does not read this field.
     */
    protected var pageSize: Int = 20
        private set

    // ── 可覆写钩子 ─────────────────────────────────────────────────────────────

    /** 是否支持分页，如果不需要分页，可以返回false */
    protected open fun isPagingEnabled(): Boolean = true

    /** 是否启用自动网络检查（默认启用，无网络时结束请求并显示错误页面）*/
    protected open fun isNetworkCheckEnabled(): Boolean = true

    /** 是否在 onStart 时自动加载数据（默认启用）*/
    protected open fun isAutoLoadOnStart(): Boolean = true

    /**
     * 是否启用 LoadMore
     * 如果不需要分页，请返回false
     */
    protected open fun isLoadMoreEnabled(): Boolean = true

    /** 是否启用下拉刷新 */
    protected open fun isRefreshEnabled(): Boolean = true

    /**
     * onResume and onPause call this to turn pull-to-refresh on or off.
     */
    protected open fun setRefreshEnabled(enabled: Boolean) {
        swipeRefreshLayout?.isEnabled = enabled
    }

    /** MultiStateView 容器 Id */
    protected open fun getMultiStateViewId(): Int = R.id.multi_state_view

    /** SwipeRefreshLayout Id */
    protected open fun getSwipeRefreshLayoutId(): Int = R.id.swipe_refresh_layout

    /** RecyclerView Id */
    protected open fun getRecyclerViewId(): Int = R.id.recycler_view

    protected open fun getEmptyLayoutId(): Int = R.layout.common_rg_empty

    protected open fun getErrorLayoutId(): Int = R.layout.common_rg_networkerror

    protected open fun getNoNetworkLayoutId(): Int = R.layout.common_rg_networkerror

    protected open fun getLoadingLayoutId(): Int = R.layout.progress_loading_view

    /** 创建 RecyclerView 的适配器 */
    protected abstract fun createAdapter(): ADAPTER

    /** 创建 ItemDecoration，返回 null 则不添加 */
    protected open fun createItemDecoration() : RecyclerView.ItemDecoration? {
        return null
    }

    /** 创建 LayoutManager，默认为 WrapLinearLayoutManager */
     open fun createLayoutManager(): RecyclerView.LayoutManager = WrapLinearLayoutManager(this)

    /** 创建加载更多的 LoadMoreView */
    protected open fun createLoadMoreView(): BaseLoadMoreView = CustomLoadMoreView()

    /** 创建 ItemAnimator */
    protected open fun createItemAnimator(): RecyclerView.ItemAnimator = DefaultItemAnimator()

    /** Item 点击回调，子类通过此方法处理点击事件 */
    protected open fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}

    /** 触发网络请求，返回 false 表示本次不发起请求（跳过）*/
    protected abstract fun startRequest(): Boolean

    // ── 初始化与生命周期 ────────────────────────────────────────────────────────

    override fun getLayoutId(): Int = R.layout.activity_toolbar_recycler_view

    /**
     * The view lookups need the content view to be in place, so they must come after
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoaded = false

        multiStateView = findViewById(getMultiStateViewId())
        swipeRefreshLayout = findViewById(getSwipeRefreshLayoutId())
        recyclerView = findViewById(getRecyclerViewId())

        multiStateView?.run {
            setEmptyViewResId(getEmptyLayoutId())
            setErrorViewResId(getErrorLayoutId())
            setNoNetworkViewResId(getNoNetworkLayoutId())
            setLoadingViewResId(getLoadingLayoutId())
            // The try-again button in both the error view and the no-network view calls retry.
            setTryClickListener(errorView)
            setTryClickListener(noNetworkView)
        }

        // This is the first use of adapter, so the adapter is created here, before it is attached
        // to the RecyclerView.
        setupLoadMore(isLoadMoreEnabled())
        createItemDecoration()?.let { addDecoration(it) }
        // This throws if the layout has no view with getRecyclerViewId.
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        recyclerView!!.itemAnimator = createItemAnimator()


        swipeRefreshLayout?.setOnRefreshListener(this)
        setRefreshEnabled(isRefreshEnabled())

        // 统一注册 BaseQuickAdapter 的 item 点击，分发给 onItemClick 钩子
        (adapter as? BaseQuickAdapter<*, *>)?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, on the first onStart firstStart becomes false and the full-screen loading
        // view is shown. Later onStart calls do nothing.
        if (isAutoLoadOnStart() && firstStart) {
            firstStart = false
            requestData(LOAD_TYPE_SHOW_LOADING)
        }
    }

    override fun onResume() {
        super.onResume()
        setRefreshEnabled(isRefreshEnabled())
    }

    override fun onPause() {
        super.onPause()
        // Pull-to-refresh stays off while the Activity is paused, and onResume turns it back on
        // from isRefreshEnabled.
        setRefreshEnabled(false)
    }

    override fun onRefresh() {
        showRefreshing()
        // reload resets page to 1 before requesting, unless a request is in flight.
        reload()
    }

    // ── 公开方法 ───────────────────────────────────────────────────────────────

    fun loadNextPage() {
        // A load-more that arrives while a request is still running is ignored.
        if (isLoading) return
        if (!LoginChecker.isNetworkAvailable(this, true)) {
            // With no network, this marks the call as a load-more so requestComplete fails the
            // footer, and page is left unchanged.
            loadType = LOAD_TYPE_LOAD_MORE
            requestComplete(isError = true)
            return
        }
        // 启用分页且上次请求失败时不递增页码，重新请求当前页
        if (!isPagingEnabled() || !hasError) page++
        requestData(loadType = LOAD_TYPE_LOAD_MORE)
    }

    /**
     * 统一入口，根据 loadType 发起请求。
     */
    fun requestData(loadType: Int) {
        // While a request is running, a new one is dropped and only the refresh spinner is hidden.
        if (isLoading) {
            hideRefreshing()
            return
        }
        // loadType has not been updated yet at this point, so requestComplete still sees the
        // loadType of the previous request.
        if (isNetworkCheckEnabled() && !LoginChecker.isNetworkAvailable(this, true)) {
            requestComplete(isError = true)
            return
        }
        this.loadType = loadType
        // If startRequest returns false, isLoading stays false and no loading view is shown.
        isLoading = startRequest()
        if (isLoading && loadType == LOAD_TYPE_SHOW_LOADING) showLoadingState()
    }

    /** 重新加载，page 重置为 1 */
    fun reload() {
        // page is reset only when requestData will actually run. If a request is running, the call
        // is dropped and the current page is kept.
        if (!isLoading) page = 1
        requestData(LOAD_TYPE_REFRESH)
    }

    /**
     * retry keeps the current page and shows the full-screen loading view.
     */
    fun retry() = requestData(LOAD_TYPE_SHOW_LOADING)

    /** 按总页数更新数据，当前页小于总页数时表示还有更多 */
    protected fun <T> updateDataWithTotal(list: List<T>?, total: Int) {
        // total is a page count. For example, page 3 with total 3 gives hasMore false, so the
        // footer ends. Use pageCount to turn an item count into a page count.
        refreshData(list = list, hasMore = (page < total), loadMoreEndGone = true)
    }

    protected fun <T> refreshData(
        list: List<T>? = null,
        hasMore: Boolean = false,
        clearFirst: Boolean = false,
        loadMoreEndGone: Boolean = true,
    ) {
        // This does nothing before onCreate has found the RecyclerView.
        recyclerView ?: return
        updateAdapterData(list, hasMore, clearFirst, loadMoreEndGone)
    }

    // ── 公开工具方法 ────────────────────────────────────────────────────────────

    val isRefreshMode: Boolean get() = loadType != LOAD_TYPE_LOAD_MORE
    val isLoadMoreMode: Boolean get() = loadType == LOAD_TYPE_LOAD_MORE
    /**
     * For a BaseQuickAdapter this counts only the data list, without header or footer rows. Any
     * other adapter uses itemCount.
     */
    val dataCount: Int get() = (adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: adapter.itemCount

    protected fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    fun hideRefreshing() { swipeRefreshLayout?.isRefreshing = false }

    fun showRefreshing() { swipeRefreshLayout?.isRefreshing = true }

    /** 返回总页数，不足一页按一页算 */
    fun pageCount(total: Int, pageSize: Int): Int =
        total / pageSize + if (total % pageSize > 0) 1 else 0


    /**
     * Only a BaseQuickAdapter is cleared. The removal range starts after the header rows, so the
     * headers stay in place.
     */
    fun clearData() {
        (adapter as? BaseQuickAdapter<*, *>)?.let { quickAdapter ->
            val data = quickAdapter.data
            val previousSize = data.size
            data.clear()
            adapter.notifyItemRangeRemoved(quickAdapter.headerLayoutCount, previousSize)
        }
    }

    protected fun addDecoration(decor: RecyclerView.ItemDecoration?) {
        decor?.let { recyclerView?.addItemDecoration(it) }
    }

    fun showLoadingState() {
        multiStateView?.showLoading()
    }

    // ── 内部实现 ───────────────────────────────────────────────────────────────

    private fun <T> updateAdapterData(
        list: List<T>?,
        hasMore: Boolean,
        clearFirst: Boolean,
        loadMoreEndGone: Boolean,
    ) {
        // Scrolling is stopped before the data changes.
        recyclerView?.stopScroll()

        if (clearFirst) clearData()

        if (adapter is BaseQuickAdapter<*, *>) {
            val quickAdapter = adapter as BaseQuickAdapter<T, *>
            // A null or empty list leaves the BaseQuickAdapter data as it is. So a refresh that
            // returns nothing keeps the old items unless clearFirst is true, and the empty view
            // appears only if dataCount is already 0.
            list?.takeIf { it.isNotEmpty() }?.let { items ->
                when (loadType) {
                    LOAD_TYPE_REFRESH,
                    LOAD_TYPE_SHOW_EMPTY,
                    LOAD_TYPE_SHOW_LOADING -> quickAdapter.setNewInstance(items as MutableList<T>)

                    // Load-more appends to the existing data, while every other loadType replaces
                    // it.
                    LOAD_TYPE_LOAD_MORE -> quickAdapter.addData(items)

                    else -> quickAdapter.setNewInstance(items as MutableList<T>)
                }
            }
        } else if (adapter is DelegationAdapter<*>) {
            // 委托适配器：加载更多与其他加载类型分别调用不同的更新方法
            val subItemAdapter = adapter as DelegationAdapter<MutableList<T>?>
            // The delegation adapter gets the list even when it is null or empty.
            when (loadType) {
                LOAD_TYPE_REFRESH,
                LOAD_TYPE_SHOW_EMPTY,
                LOAD_TYPE_SHOW_LOADING -> subItemAdapter.setItems(list as MutableList<T>?)
                LOAD_TYPE_LOAD_MORE -> subItemAdapter.addItems(list as MutableList<T>?)
                else -> subItemAdapter.setItems(list as MutableList<T>?)
            }
        }
        // Any data update finishes as a success, and hasMore decides the footer state.
        requestComplete(isError = false, hasMore = hasMore, loadMoreEndGone = loadMoreEndGone)
    }

    fun requestComplete(isError: Boolean = false, hasMore: Boolean = false, loadMoreEndGone: Boolean = true) {
        // Existing data always wins, so a failed load-more keeps the list visible instead of
        // showing the error page.
        if (dataCount > 0) showContent()
        else if (isError) showError()
        else showEmpty()

        // If the request failed during load-more, the footer shows the failure. Otherwise hasMore
        // chooses between "complete" and "end", and loadMoreEndGone decides whether the ended
        // footer is hidden.
        if (isLoadMoreEnabled()) {
            (adapter as? LoadMoreModule)?.let {
                (adapter as? BaseQuickAdapter<*, *>)?.let { quickAdapter ->
                    if (isError && isLoadMoreMode) {
                        quickAdapter.loadMoreModule.loadMoreFail()
                    } else if (hasMore) {
                        quickAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        quickAdapter.loadMoreModule.loadMoreEnd(loadMoreEndGone)
                    }
                }
            }
        }

        // These flags are reset last, so isLoading becomes false only after the views and footer
        // are updated.
        isLoaded = true
        isLoading = false
        hasError = isError
        hideRefreshing()
    }

    /** 为 RecyclerView 设置 LoadMore 开关与 LoadMoreView */
    protected fun setupLoadMore(enabled: Boolean) {
        (adapter as? BaseQuickAdapter<*, *>)?.let { quickAdapter ->
            if (enabled && adapter is LoadMoreModule) {
                // This only runs when load-more is enabled and the adapter implements
                // LoadMoreModule. Reaching the footer then calls loadNextPage.
                quickAdapter.loadMoreModule.apply {
                    isEnableLoadMore = true
                    loadMoreView = createLoadMoreView()
                    setOnLoadMoreListener { loadNextPage() }
                }
            }
        }
    }

    fun setChildClickListener(view: View?, id: Int, listener: () -> Unit) {
        // If the view or the child with this id is missing, nothing is registered.
        view?.findViewById<View>(id)?.setOnClickListener(RetryClickListener(listener))
    }

    fun setTryClickListener(view: View?) {
        setChildClickListener(view, R.id.btn_try_again) { retry() }
    }

    fun showContent() { multiStateView?.showContent() }

    fun showEmpty() { multiStateView?.showEmpty() }

    fun showError() { multiStateView?.showError() }

    // ── 内部工具 ───────────────────────────────────────────────────────────────

    private class RetryClickListener(private val onUpdate: () -> Unit) : ViewClickListener() {
        /**
         * A click simply runs the stored lambda, such as retry for the try-again button.
         */
        override fun doClick(view: View?) { onUpdate.invoke() }
    }

    // ── 常量 ───────────────────────────────────────────────────────────────────
    companion object {
        /** 下拉刷新 */
        const val LOAD_TYPE_REFRESH = 0x11

        // 内部可识别类型
        private const val LOAD_TYPE_SHOW_EMPTY = 0x12

        /** 带全屏 Loading 状态的加载（首次/重试入口）*/
        const val LOAD_TYPE_SHOW_LOADING = 0x13

        /** 上拉加载更多 */
        private const val LOAD_TYPE_LOAD_MORE = 0x14
    }
}

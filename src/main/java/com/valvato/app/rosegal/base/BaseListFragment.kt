/*
 * Provides a generic swipe-to-refresh list screen for subclasses that supply an adapter and handle
 * onRefresh and onLoadMore. initView binds the views, requires a non-null adapter from
 * createAdapter, and wires up refresh and optional load-more. Subclasses return results through
 * setData or setDataList, which clear the list on page 1 and append otherwise. These methods also
 * advance the shared page counter and either continue or end load-more. Refresh is disabled while
 * a load-more runs and is enabled again by stopRefresh, which setDataList calls first.
 */
package com.valvato.app.rosegal.base

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import app.binding.SwipeRefreshBinding
import com.valvato.app.rosegal.view.CustomLoadMoreView
import com.rosegal.R

open class BaseListFragment<BEAN, ADAPTER : BaseQuickAdapter<BEAN, BaseViewHolder>> :
    RGBaseFragment() {

    private lateinit var binding: SwipeRefreshBinding
    private var adapter: ADAPTER? = null
    private fun setLoadMoreEnabled(enabled: Boolean) {
        // Load-more is set up only when the adapter implements LoadMoreModule. A false flag leaves
        // the module untouched rather than switching it off.
        adapter?.takeIf { it is LoadMoreModule }?.loadMoreModule?.apply {
            if (enabled) {
                loadMoreView = CustomLoadMoreView()
                isEnableLoadMore = true
                isEnableLoadMoreIfNotFullPage = false
                checkDisableLoadMoreIfNotFullPage()
                setOnLoadMoreListener {
                    // Refresh is blocked during load-more so the two cannot reset and advance page
                    // at the same time; stopRefresh enables it again.
                    setRefreshEnabled(false)
                    onLoadMore()
                }
            }
        }
    }

    private fun setRefreshEnabled(enabled: Boolean) {
        binding.swipeRefresh.isEnabled = enabled
    }

    private fun setupRefresh() {
        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.status_bar_color)
        )
        binding.swipeRefresh.setOnRefreshListener {
            // Resets to the first page so the next setDataList replaces the list instead of
            // appending to it.
            page = 1
            onRefresh()
        }
    }

    open fun createAdapter(): ADAPTER? = null

    open fun isLoadMoreEnabled() = true

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun createLayoutManager(): RecyclerView.LayoutManager =
        WrapLinearLayoutManager(requireContext())

    override fun initData() {

    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        binding = SwipeRefreshBinding.bind(inflateView.findViewById(R.id.swipeLayout))
        // Throws when a subclass leaves createAdapter at its default null.
        adapter = createAdapter() ?: throw RuntimeException("please set adapter first")
        binding.recyclerView.layoutManager = createLayoutManager()
        createItemDecoration()?.let(binding.recyclerView::addItemDecoration)
        binding.recyclerView.adapter = adapter
        setupRefresh()
        setLoadMoreEnabled(isLoadMoreEnabled())
    }

    override fun onRefresh() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_list
    }

    open fun onLoadMore() {

    }

    fun setData(mData: List<BEAN>?, emptyImageRes: Int, emptyTextRes: Int) {
        // With -1 as total, a positive page never equals it, so each non-empty result advances
        // page and keeps load-more open. Only an empty result ends loading.
        setDataList(mData, -1, emptyImageRes, emptyTextRes)
    }

    /**
     * Appends a loaded page; [total] is the last page number, 0 ends loading at once.
     */
    fun setDataList(mData: List<BEAN>?, total: Int, emptyImageRes: Int, emptyTextRes: Int) {
        stopRefresh()
        // An empty result on page 1 shows the empty view. On later pages the items already loaded
        // stay, and load-more just ends.
        if (mData == null || mData.isEmpty()) {
            if (page == 1) {
                showEmptyView(emptyImageRes, emptyTextRes)
            }
            adapter?.takeIf { it is LoadMoreModule }?.loadMoreModule?.loadMoreEnd()
            return
        }
        showContentView()
        adapter?.let { currentAdapter ->
            if (page == 1) {
                currentAdapter.data.clear()
            }
            currentAdapter.data.addAll(mData)
            // Example: with total 3, the results for pages 1 and 2 move page to 2 and then 3 and
            // keep loading. The result for page 3 ends loading without moving page.
            if (total != 0 && page != total) {
                ++page
                currentAdapter.takeIf { it is LoadMoreModule }?.loadMoreModule?.loadMoreComplete()
            } else {
                currentAdapter.takeIf { it is LoadMoreModule }?.loadMoreModule?.loadMoreEnd()
            }
            // The whole list is refreshed because page 1 may have cleared it.
            currentAdapter.notifyDataSetChanged()
        }
    }

    fun stopRefresh() {
        binding.swipeRefresh.isEnabled = true
        binding.swipeRefresh.isRefreshing = false
    }
}

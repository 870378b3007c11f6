/*
 * Shows a topic page of components in a RecyclerView, with a navigation and filter bar pinned over
 * the list and an end-side drawer for refining. launch passes an id and a title as extras, and
 * onCreate wires the ViewModel, adapter and FilterBarHelper, then observes two LiveData results.
 * Sort, category and refine choices update ViewModel fields, then reload2 resets paging and sets
 * loading, so startRequest asks only for the sticky component's products. Scrolling selects the
 * tab under the pinned bar, and the scrolling flag suppresses that while a tab jump is running.
 */
package com.valvato.app.rosegal.galvinex.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.galvinex.bean.ComponentBean
import app.model.MultiItem
import app.support.CollectionUtils
import com.fz.common.utils.ValueUtils
import com.valvato.app.rosegal.base.BaseRecyclerViewActivity
import com.valvato.app.rosegal.galvinex.ScrollSpeedLinearLayoutManager
import com.valvato.app.rosegal.galvinex.adapter.GalviNexNativePageAdapter
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.valvato.app.rosegal.galvinex.viewmodel.GalvinexViewModel
import com.valvato.app.rosegal.util.UiUtil
import com.rosegal.R
import app.binding.ListPageBinding
import app.callback.FilterBarHelper
import logging.Logger
import sticky.StickyHeaderBuilder
import com.valvato.app.rosegal.util.StringUtils

/**
 * GalviNex 专题列表页
 */
class GalviNexNativePageActivity : BaseRecyclerViewActivity<GalviNexNativePageAdapter>(),
    FilterBarHelper.OnFilterBarListener, FilterBarHelper.OnViewScrollListener,
    GalviNexFilterPopupController.FilterListener {
    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, specialId: String, title: String) {
            val intent = Intent(context, GalviNexNativePageActivity::class.java)
            intent.putExtra("SPECIAL_ID", specialId)
            intent.putExtra("SPECIAL_TITLE", title)
            context.startActivity(intent)
        }
    }

    /**
     * True from reload2 until the next result or error arrives; it sends startRequest to the
     * sticky-component branch and makes the async observer replace products instead of appending
     * them.
     */
    private var loading = false
    /**
     * Set before a tab-driven scroll and cleared when scrolling goes idle; while it is true,
     * onScrolled skips tab syncing so tabs passed on the way are not selected.
     */
    private var scrolling = false
    /**
     * Binding happens on first use via findViewById, so it needs the layout holding drawer_layout
     * to be in place already.
     */
    private val binding by lazy { ListPageBinding.bind(findViewById(R.id.drawer_layout)) }
    private val mStickyViewHelper by lazy { FilterBarHelper(this) }
    private val filterHelper by lazy { GalviNexFilterPopupController(this) }
    private val viewModel: GalvinexViewModel by viewModels()
    private var speedLayoutManager: ScrollSpeedLinearLayoutManager? = null
    /**
     * Last confirmed refine parameters, compared in onConfirm so an unchanged selection does not
     * trigger a reload.
     */
    private var attributes: HashMap<String, String>? = null
    private var specialId = ""
    private var specialTitle = ""
    private var pageName = ""
    /**
     * Ids of the last applied sort and category; picking the same item again is ignored.
     */
    private var sortItemId: String? = null
    private var filterItemId: String? = null
    private var currentComponentId: String = ""

    /**
     * For example, specialId "123" gives "native_topic_123".
     */
    val topicId: String
        get() = "native_topic_$specialId"

    override fun createAdapter(): GalviNexNativePageAdapter {
        return GalviNexNativePageAdapter(lifecycle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = getIntentBundle()
        // The trim predicate strips spaces and control characters at both ends; a missing extra
        // yields an empty id.
        specialId = bundle.getString("SPECIAL_ID", "").trim { it <= ' ' }
        specialTitle = bundle.getString("SPECIAL_TITLE", "")
        setTitleText(specialTitle)
        // The drawer starts locked closed and is only unlocked when onClose opens it.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        pageName = "GalviNex Native Page"
        viewModel.pageId = specialId
        viewModel.pageSource = pageName
        adapter.setPageSource(pageName)
        adapter.setPageId(specialId)
        adapter.setPageTitle(specialTitle)
        adapter.setTopicId(topicId)
        registerObserve()
        mStickyViewHelper.setParentView(binding.shcNavigation)
        mStickyViewHelper.setScrollListener(this)
        mStickyViewHelper.setFilterListener(this)
        adapter.setStickyViewHelper(mStickyViewHelper)
        // Each registerLayout returns the helper, so the two registrations chain.
        mStickyViewHelper
            .registerLayout(
                4,
                R.layout.galvinex_item_navigation_layout
            )
            .registerLayout(
                16,
                R.layout.galvinex_item_product_filter_layout
            )
        // Pins shcNavigation over the list; clicks on the pinned header are routed to
        // handleItemClick.
        StickyHeaderBuilder.create()
            .setRecyclerView(recyclerView)
            .setStickyView(binding.shcNavigation)
            .setStickyType(20)
            .setOnItemClickListener { position: Int -> handleItemClick(position) }
            .build()
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrolling) {
                    return
                }
                // Finds the list child just below the visible bottom edge of the pinned bar,
                // probing at x = 5; if that bottom is 120, the child at (5, 120) is used.
                val rect = Rect()
                binding.shcNavigation.getLocalVisibleRect(rect)
                val i = rect.bottom
                val itemView = recyclerView.findChildViewUnder(5f, i.toFloat())
                if (itemView != null) {
                    // The child's tag holds a component id, which itemPositions maps to a tab
                    // index.
                    val tag = itemView.tag
                    val id = ValueUtils.toTextOrDefault(tag, "")
                    if (StringUtils.isNotEmpty(id)) {
                        val position = viewModel.itemPositions[id]
                        Logger.d("position>>>$position\ncomponentId:$id")
                        // Posted to the RecyclerView's queue so the tab change runs outside the
                        // scroll callback.
                        postRunnable { mStickyViewHelper.selectTab(position) }
                    }
                }
            }
        })
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Tab index of the current component, or 0 when the id is not in itemPositions.
     */
    override fun getScrollPosition(): Int {
        return viewModel.itemPositions[currentComponentId] ?: 0
    }

    /**
     * Does nothing while recyclerView is null.
     */
    fun postRunnable(runnable: Runnable?) {
        recyclerView?.post(runnable)
    }

    override fun onScroll(view: View) {
        filterHelper.onFilterClick(view)
    }

    /**
     * Applies the sort and reloads before recording the id, so the comparison is always against
     * the previously applied item.
     */
    override fun onSortSelected(component: String?, data: GalviNexFilterData) {
        if (data != null && sortItemId != data.item_id) {
            applySort(component, data)
            reload2()
            sortItemId = data.item_id
        }
    }

    override fun onCategorySelected(component: String?, data: GalviNexFilterData) {
        if (data != null && filterItemId != data.item_id) {
            applyFilter(component, data)
            reload2()
            filterItemId = data.item_id
        }
    }

    override fun onTabChecked(tab: ComponentBean.BannerItem) {
        currentComponentId = ValueUtils.toText(tab?.component_id)
    }

    /**
     * Selects the tab, then looks up the adapter position in componentPositions; a missing entry
     * gives -1 and no scroll happens.
     */
    override fun onTabSelected(tab: ComponentBean.BannerItem, smooth: Boolean) {
        if (tab == null) return

        currentComponentId = tab.component_id.toString()
        mStickyViewHelper.selectTab(getScrollPosition())
        val id = ValueUtils.toIntOrDefault(viewModel.componentPositions[currentComponentId], -1)
        if (id >= 0) {
            // Raised before the posted scroll so onScrolled cannot reselect tabs until scrolling
            // goes idle.
            scrolling = true
            postRunnable { scrollToPosition(id) }
        }
    }

    override fun onShowCategory(view: View, isChecked: Boolean) {
        filterHelper.showCategories(view, isChecked)
    }

    override fun onShowSort(view: View) {
        filterHelper.showSort(view)
    }

    override fun onShowFilter(view: View) {
        filterHelper.showRefine(view)
    }

    /**
     * Choosing a category clears any refine params and resets the refine popup, and refreshList(0)
     * sets the badge count to zero.
     */
    fun applyFilter(component: String?, filterData: GalviNexFilterData) {
        viewModel.categoryId = filterData.item_id
        if (CollectionUtils.isNotEmpty(viewModel.refineParams)) {
            viewModel.refineParams.clear()
        }
        filterHelper.resetFilter()
        refreshList(0)
        //保留筛选面板中分类的名称
        mStickyViewHelper.putCategoryName(component, filterData.item_title)
        mStickyViewHelper.updateItem(viewModel.stickyComponent)
        // Redraws the row just before the sticky position: stickyPosition 5 notifies item 4, while
        // 0 or 1 notifies nothing.
        if (viewModel.stickyPosition > 1) {
            adapter.notifyItemChanged(viewModel.stickyPosition - 1)
        }
    }

    /**
     * Restarts from page 1 with loading set, so the request and its result take the
     * sticky-component path.
     */
    fun reload2() {
        page = 1
        loading = true
        requestData(17)
    }

    fun setMaxPrice(maxPrice: Double) {
        viewModel.maxPrice = maxPrice
    }

    fun setMinPrice(minPrice: Double) {
        viewModel.minPrice = minPrice
    }

    /**
     * A null map becomes an empty LinkedHashMap, so refineParams is never null afterwards.
     */
    fun applyAttributes(badgeCount: Int, params: MutableMap<String, List<String>>?) {
        viewModel.refineParams = params ?: LinkedHashMap()
        refreshList(badgeCount)
    }

    fun applySort(component: String?, filterData: GalviNexFilterData) {
        viewModel.sortId = filterData.item_id
        mStickyViewHelper.putSortName(component, filterData.item_title)
        mStickyViewHelper.updateItem(viewModel.stickyComponent)
        if (viewModel.stickyPosition > 1) {
            adapter.notifyItemChanged(viewModel.stickyPosition - 1)
        }
    }

    /**
     * Updates the filter badge, then redraws every row.
     */
    fun refreshList(badgeCount: Int) {
        mStickyViewHelper.setBadgeCount(badgeCount)
        adapter.notifyDataSetChanged()
    }

    /**
     * getItemOrNull makes out-of-range positions a no-op; the cached component is null when the
     * item's value is not a ComponentBean.
     */
    private fun handleItemClick(position: Int) {
        val item = adapter.getItemOrNull(position)
        if (item != null) {
            viewModel.cachedComponent = item.value as? ComponentBean
            mStickyViewHelper.addItem(item)
        }
    }

    private fun registerObserve() {
        // Results of requestAsyncData, used both for filter reloads and for load-more pages.
        viewModel.asyncDataState.observe(this) { status ->
            if (status.isSuccess()) {
                val bean = status.getData()
                if (bean != null) {
                    val components = bean.data
                    val pagination = viewModel.pagination
                    // Without pagination the list is treated as a single page.
                    val totalPage = if (pagination != null)
                        pageCount(pagination.total_count, pagination.page_size)
                    else
                        1
                    // On a reload only the products after the sticky position are replaced, and
                    // updateDataWithTotal receives null so only the paging total changes;
                    // otherwise the new components are appended.
                    if (loading) {
                        val stickyPosition = viewModel.stickyPosition
                        // When stickyPosition is 1 or less, item 0 is redrawn instead.
                        adapter.notifyItemChanged((if (stickyPosition > 1) stickyPosition - 1 else 0))
                        adapter.replaceProducts(
                            viewModel.stickyPosition,
                            viewModel.linkedComponent?.component_id,
                            components
                        )
                        //保存筛选面板中sort的名称
                        val sortNames = bean.sortNames
                        for ((key, value) in sortNames) {
                            mStickyViewHelper.putSortName(key, value)
                        }
                        updateDataWithTotal<MultiItem<*>>(null, totalPage)
                    } else {
                        updateDataWithTotal(components, totalPage)
                    }
                    loading = false
                }
            } else if (status.isError()) {
                loading = false
                requestComplete(true)
            }
        }

        // Results of the initial page request; a null bean passes null components to
        // updateDataWithTotal.
        viewModel.specialsDataState.observe(this) { status ->
            if (status.isSuccess()) {
                val bean = status.getData()
                val components = bean?.data
                Logger.d("components>$components")
                val pagination = viewModel.pagination
                val totalPage = if (pagination != null)
                    pageCount(pagination.total_count, pagination.page_size)
                else
                    1

                //保存筛选面板中sort的名称
                val sortNames = bean?.sortNames
                sortNames?.forEach {
                    mStickyViewHelper.putSortName(it.key, it.value)
                }

                updateDataWithTotal(components, totalPage)
                loading = false
                if (isRefreshMode) {
                    recyclerView
                }
            } else if (status.isError()) {
                loading = false
                requestComplete(true)
            }
        }
    }

    /**
     * With dataCount 10 and last visible position 7 this is true; it is false when recyclerView is
     * null.
     */
    fun isNotAtEnd(): Boolean {
        return (recyclerView != null
                && UiUtil.getLastVisiblePosition(recyclerView) < (dataCount - 1))
    }

    /**
     * The first branch is taken only if both loading and stickyComponent are set; otherwise the
     * load-more and full-page branches are checked in turn.
     */
    override fun startRequest(): Boolean {
        if (loading && viewModel.stickyComponent != null) {
            val layoutType = viewModel.stickyComponent?.getLayoutType()
            val componentId = viewModel.stickyComponent?.component_id
            // Requests [layoutType, componentId] only when both are non-empty; otherwise the
            // method returns false.
            if (StringUtils.isNotEmpty(layoutType) && StringUtils.isNotEmpty(componentId)) {
                val componentIds: MutableList<String?> = ArrayList()
                componentIds.add(layoutType)
                componentIds.add(componentId)
                loadComponents(componentIds)
                return true
            }
        } else if (isLoadMoreMode && viewModel.pagination != null) {
            val pagination = viewModel.pagination
            val layoutType = pagination?.getLayoutType()
            // Load-more sends the pagination's layout type, plus the sticky component id when
            // there is one.
            if (StringUtils.isNotEmpty(layoutType)) {
                val componentIds: MutableList<String?> = ArrayList()
                componentIds.add(layoutType)
                val componentId = viewModel.stickyComponent?.component_id
                if (StringUtils.isNotEmpty(componentId)) {
                    componentIds.add(componentId)
                }
                loadComponents(componentIds)
                return true
            }
        } else {
            viewModel.requestData()
            return true
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.galvinex_activity_native_page
    }

    /**
     * The manager is created once and reused, so repeated calls return the same instance.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        if (speedLayoutManager == null) {
            speedLayoutManager = ScrollSpeedLinearLayoutManager(
                this,
                findViewById(R.id.ll_tab_layout)
            )
        }
        return speedLayoutManager!!
    }

    /**
     * Clears refine params and the badge, sets both prices to -1.0, then reloads.
     */
    override fun onFilterReset() {
        applyAttributes(0, LinkedHashMap())
        setMaxPrice(-1.0)
        setMinPrice(-1.0)
        reload2()
    }

    override fun onConfirm(
        badgeCount: Int,
        paramList: HashMap<String, String>,
        filterParams: HashMap<String, List<String>>,
        minPrice: Double,
        maxPrice: Double
    ) {
        // attributes starts null, so the first confirm always reloads; a later confirm with an
        // equal map and the same prices only closes the drawer.
        if (attributes != paramList || minPrice != viewModel.minPrice
            || maxPrice != viewModel.maxPrice
        ) {
            applyAttributes(badgeCount, filterParams)
            setMaxPrice(maxPrice)
            setMinPrice(minPrice)
            reload2()
            attributes = paramList
        }
        // Toggles the drawer, which is open at this point, so it closes and relocks.
        onClose()
    }

    /**
     * Open drawer: close and lock it closed; closed drawer: open it at the end side and unlock it
     * so it can be swiped.
     */
    override fun onClose() {
        val pageBinding = binding
        if (pageBinding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            pageBinding.drawerLayout.closeDrawers()
            pageBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            pageBinding.drawerLayout.openDrawer(GravityCompat.END)
            pageBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    override fun isStatusBarSupported(): Boolean {
        return false
    }

    /**
     * Null ids are dropped before the request, and an empty list ends the request without loading.
     */
    private fun loadComponents(componentIds: List<String?>) {
        if (componentIds.isEmpty()) {
            requestComplete()
        } else {
            viewModel.requestAsyncData(page, pageSize, loading, componentIds.filterNotNull())
        }
    }

    /**
     * Disables the layout manager's offset only for this jump and re-enables it right after.
     */
    override fun onComponentItemClick(groupIndex: Int, position: Int, item: ComponentBean) {
        speedLayoutManager!!.setOffsetDisabled(true)
        scrollToPosition(position)
        speedLayoutManager!!.setOffsetDisabled(false)
    }
}

/*
 * Builds and refreshes a top bar of product-list views: a row of checkable tab labels and a
 * category/sort/refine filter bar, each inflated from layouts registered per view type. The host
 * calls setParentView, registers layouts and listeners, then addItem, which inflates or reuses one
 * cached view per type, attaches it and binds it through onViewChanged. Tab clicks and filter
 * clicks are forwarded to the two listener interfaces. A filter click while the bar is not
 * scrolled only records the button id and asks the host to scroll; the next bind of the filter bar
 * then posts the matching popup. Category and sort labels are kept per component id and shown on
 * every rebind.
 */
package app.callback

import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.fz.badgeview.BadgeFrameLayout
import com.fz.common.utils.toIntOrDefault
import com.valvato.app.rosegal.galvinex.widget.RotateIndicatorTextView
import app.galvinex.bean.ComponentBean
import app.galvinex.bean.ComponentBean.BannerItem
import app.model.MultiItem
import app.style.TextStyler
import com.valvato.app.rosegal.util.StringUtils
import ui.section.CodeFlagMapper
import com.rosegal.R
import java.util.concurrent.ConcurrentHashMap

/**
 * @desc：顶部标签工具类
 */
class FilterBarHelper(private val context: Context) : ViewStateListener {

    companion object {

    }

    /**
     * Shared by inflate, which getView and bindTabs use to create views.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * 标题栏选项点击回调
     */
    interface OnFilterBarListener {
        /**
         * 显示品类选择器
         */
        fun onShowCategory(targetView: View, isSwitch: Boolean)

        /**
         * 显示筛选器
         */
        fun onShowFilter(targetView: View)

        /**
         * 显示排序
         */
        fun onShowSort(targetView: View)

        /**
         * 滚动状态
         */
        fun onScroll(targetView: View)
    }

    /**
     * 顶部标签滚动回调
     */

    interface OnViewScrollListener {
        /**
         * 获取当前历史标签位置
         */
        fun getScrollPosition(): Int

        /**
         * 选中显示
         */
        fun onTabSelected(bannerItem: BannerItem, isSwitch: Boolean)

        /**
         * 选中显示
         */
        fun onTabChecked(bannerItem: BannerItem)
    }

    /**
     * Must be set before addItem or selectTab, which dereference it with !!.
     */
    private var parentView: ViewGroup? = null //添加至父控件

    private var scrollListener: OnViewScrollListener? = null //顶部标签滚动监听

    private var filterListener: OnFilterBarListener? = null //标题栏选项点击监听

    /**
     * View type to layout resource id; a type never registered reads back as 0.
     */
    private var itemLayoutMap = SparseIntArray()

    /**
     * One view per view type, created on first getView and returned again afterwards.
     */
    private var viewCache = SparseArray<View>()

    /**
     * Index of the highlighted tab, used by bindTabs when rebuilding the row.
     */
    private var selectedTabPosition = 0

    /**
     * Id of the filter button clicked before scrolling (0 when none); bindFilterBar posts the
     * popup for this id.
     */
    private var selectedViewId = 0

    /**
     * Number of chosen refine options; zero or less hides the badge on the next filter bar bind.
     */
    private var badgeCount = 0

    //每个组件对应的名字（通常是品类名、排序等)
    private val categoryNames = ConcurrentHashMap<String, String>()

    /**
     * Sort label per component id, same keying as categoryNames.
     */
    private val sortNames = ConcurrentHashMap<String, String>()

    /**
     * First sort choice recorded by putSortName; later calls keep it.
     */
    private var sortSelection: SortSelection? = null

    fun setBadgeCount(count: Int) {
        badgeCount = count
    }

    /**
     * 注册布局
     */
    fun registerLayout(viewType: Int, layoutId: Int): FilterBarHelper {
        // Registering the same view type again replaces its layout id.
        itemLayoutMap.put(viewType, layoutId)
        return this
    }

    /**
     * 绘制标签栏
     *
     * @param adapterBean   数据实体
     */
    override fun onViewChanged(
        view: View,
        isVertical: Boolean,
        adapterBean: MultiItem<*>
    ) {
        // The item value must be a ComponentBean or the cast throws; the bean is also stored as
        // the view tag so selectTab can read the style from the header.
        val bean = adapterBean.value as ComponentBean
        view.tag = bean
        when (adapterBean.type) {
            // Tab标签
            4 -> {
                // The tab click reports scrolled state as the opposite of isVertical; selection is
                // posted so the tabs are laid out and have widths before the scroll position is
                // computed.
                bindTabs(view, !isVertical, bean)
                view.post {
                    // scrollListener must be set by this point or this posted call throws.
                    selectTab(scrollListener!!.getScrollPosition())
                }
            }
            //品类 或 筛选
            16 -> {
                // A vertical bind passes 0 so no popup opens; otherwise the id remembered by
                // notifyScroll is passed so its popup opens on this bar.
                bindFilterBar(view, bean, if (isVertical) 0 else selectedViewId, !isVertical)
            }

        }
    }

    //设置筛选数据（选择到品类、排序、筛选项目）
    private fun bindFilterBar(
        view: View,
        bean: ComponentBean,
        filterItemViewId: Int,
        isScrolled: Boolean
    ) {
        val tvCategory = view.findViewById<RotateIndicatorTextView>(R.id.tv_category)
        val tvSort = view.findViewById<RotateIndicatorTextView>(R.id.tv_sort)
        val tvRefine = view.findViewById<RotateIndicatorTextView>(R.id.tv_refine)
        val flRefineBadge = view.findViewById<BadgeFrameLayout>(R.id.fl_refine)
        tvCategory.tag = bean
        tvSort.tag = bean
        tvRefine.tag = bean
        //筛选项目名称显示
        val categoryName = getCategoryName(bean.component_id)
        // Falls back to the default category text when no name was stored for this component.
        if (StringUtils.isNotEmpty(categoryName)) {
            tvCategory.text = categoryName
        } else {
            tvCategory.setText(R.string.category)
        }
        //获取组件的排序规则
        val sortName = getSortName(bean.component_id)
        if (StringUtils.isNotEmpty(sortName)) {
            tvSort.text = sortName
        } else {
            tvSort.setText(R.string.sort)
        }
        //筛选被选项数量
        if (badgeCount > 0) {
            flRefineBadge.showTextBadge(badgeCount.toString())
        } else {
            flRefineBadge.hiddenBadge()
        }
        // When scrolled, clicks open popups at once; otherwise notifyScroll records the button and
        // asks the host to scroll first.
        if (isScrolled) {
            tvCategory.setOnClickListener(::onItemClick)
            tvSort.setOnClickListener(::onItemClick)
            tvRefine.setOnClickListener(::onItemClick)
        } else {
            tvCategory.setOnClickListener(::notifyScroll)
            tvSort.setOnClickListener(::notifyScroll)
            tvRefine.setOnClickListener(::notifyScroll)
        }

        //延迟显示被点击选项的弹窗
        view.post {
            when (filterItemViewId) {
                R.id.tv_category -> {
                    filterListener?.onShowCategory(tvCategory, true)
                }
                R.id.tv_sort -> {
                    filterListener?.onShowSort(tvSort)
                }
                R.id.tv_refine -> {
                    filterListener?.onShowFilter(tvRefine)
                }
            }
        }
    }

    //绘制Tab标签
    private fun bindTabs(view: View, isScrolled: Boolean, bean: ComponentBean) {
        val llTabLayout = view.findViewById<LinearLayout>(R.id.ll_tab_layout)
        // Cleared first so rebinding the same view does not stack duplicate tabs.
        llTabLayout.removeAllViews()
        bean.bannerItems?.let { banners ->
            if (banners.size > 0) {
                val style = bean.componentStyle
                banners.forEachIndexed { pos, banner ->
                    val tabView = inflate(llTabLayout, R.layout.galvinex_item_checked_text_view)
                    val textView = tabView.findViewById<CheckedTextView>(R.id.tv_checked)
                    TextStyler.setTextSize(textView,style.text_size)
                    textView.tag = banner.component_id
                    // Only the tab at selectedTabPosition gets active colours and is reported
                    // through onTabChecked during the build.
                    if (pos == selectedTabPosition) {
                        TextStyler.setBackgroundColor(textView,style.active_bg_color)
                        TextStyler.setTextColor(textView,style.active_text_color)
                        textView.isChecked = true
                        scrollListener?.onTabChecked(banner)
                    } else {
                        TextStyler.setBackgroundColor(textView,style.bg_color)
                        TextStyler.setTextColor(textView,style.text_color)
                        textView.isChecked = false
                    }
                    textView.text = banner.component_title
                    textView.setOnClickListener {
                        // isScrolled is captured per build, so a click reports the state from the
                        // last bind.
                        scrollListener?.onTabSelected(banner, isScrolled)
                    }
                    llTabLayout.addView(tabView)
                }
            }
        }

    }

    fun inflate(parent: ViewGroup?, layoutId: Int): View {
        // The parent only supplies layout params; the view is not attached here.
        return inflater.inflate(layoutId, parent, false)
    }

    fun getView(viewType: Int): View {
        // A cached view is returned as is, so every call for one type yields the same instance.
        viewCache.get(viewType)?.let { view ->
            return view
        }
        val layoutId = itemLayoutMap.get(viewType)
        // An unregistered type passes layout id 0 to the inflater.
        val view = inflate(parentView, layoutId)
        viewCache.put(viewType, view)
        return view
    }

    /**
     * 添加显示项
     */
    fun addItem(adapterBean: MultiItem<*>) {
        val view = getView(adapterBean.type)
        // The view type is stored under tag_key so updateItem can recognise the filter view later.
        view.setTag(R.id.tag_key, adapterBean.type)
        parentView!!.addView(view)
        // Bound as not vertical, so a pending filter popup is posted; the id is then cleared so it
        // is shown only for this bind.
        onViewChanged(view, false, adapterBean)
        selectedViewId = 0
    }

    /**
     * 增量更新
     */
    fun updateItem(bean: ComponentBean?) {
        if (bean == null) return
        // The component type is mapped to a view type and compared with the tag set in addItem;
        // only child 0 is checked, and a missing tag reads as -1, so nothing is refreshed.
        val viewType = CodeFlagMapper.mapCodeToFlag(bean.component_type)
        parentView?.let {
            val filterView = it.getChildAt(0) // 品类、筛选
            if (filterView != null
                && viewType == filterView.getTag(R.id.tag_key).toIntOrDefault(-1)
            ) {
                // Rebinds as scrolled, so clicks open popups directly and any remembered button id
                // reopens its popup.
                bindFilterBar(filterView, bean, selectedViewId, true)
            }
        }
    }

    /**
     * 处理选项点击
     */
    fun onItemClick(targetView: View) {
        // With no listener set, clicks are ignored.
        filterListener ?: return
        when (targetView.id) {
            R.id.tv_category -> {
                filterListener!!.onShowCategory(targetView, false)
            }
            R.id.tv_sort -> {
                filterListener!!.onShowSort(targetView)
            }
            R.id.tv_refine -> {
                filterListener!!.onShowFilter(targetView)
            }
        }
    }

    //记录被点击的选项并通知滚动
    private fun notifyScroll(targetView: View) {
        filterListener ?: return
        // Remembered for the next bindFilterBar call, which posts this button's popup.
        selectedViewId = targetView.id
        filterListener!!.onScroll(targetView)
    }


    /**
     * 选中移动到当前位置
     */
    fun selectTab(newPosition: Int?) {
        // A null position is stored as 0, but the restyle and scroll below are skipped for null.
        selectedTabPosition = newPosition ?: 0
        val llTabLayout = parentView!!.findViewById<LinearLayout>(R.id.ll_tab_layout)
        val headerView = parentView!!.getChildAt(0)
        val hsvHeader = parentView!!.findViewById<HorizontalScrollView>(R.id.hsv_tab_layout)
        if (llTabLayout != null && newPosition != null && headerView != null) {
            // The header is child 0 and must carry the ComponentBean tag set by onViewChanged, or
            // nothing is restyled.
            val bean = headerView.tag as? ComponentBean ?: return
            val count = llTabLayout.childCount
            val style = bean.componentStyle
            for (i in 0 until count) {
                val view =
                    llTabLayout.getChildAt(i).findViewById<CheckedTextView>(R.id.tv_checked)
                // Each tab is restyled, so exactly the tab at newPosition ends up checked with
                // active colours.
                view.isChecked = newPosition == i
                TextStyler.setTextColor(
                    view,
                    if (newPosition == i) style.active_text_color else style.text_color
                )
                TextStyler.setBackgroundColor(
                    view,
                    if (newPosition == i) style.active_bg_color else style.bg_color
                )
            }
            // With offset 0 the target is the selected tab's left edge; for example a tab at left
            // 240 scrolls the row to x 240.
            val x = computeScrollX(hsvHeader, llTabLayout, newPosition, 0f).toInt()
            hsvHeader.scrollTo(x, 0)
        }
    }

    //处理横向滚动
    private fun computeScrollX(
        hsvTabLayout: HorizontalScrollView,
        llTabLayout: LinearLayout,
        position: Int,
        positionOffset: Float
    ): Int {
        //获取被点击的view
        val selectedChild: View? = llTabLayout.getChildAt(position)
        // The last tab has no next tab, so its width counts as 0.
        val nextChild =
            if (position + 1 < llTabLayout.childCount) llTabLayout.getChildAt(position + 1) else null
        val selectedWidth = selectedChild?.width ?: 0
        val nextWidth = nextChild?.width ?: 0

        // left edge of the selected tab
        val scrollBase = selectedChild?.left ?: 0

        val selectedHalfWidth = selectedWidth / 2
        val halfScrollWidth = hsvTabLayout.width / 2

        // half of both tab widths, scaled by positionOffset
        val gap = ((selectedWidth + nextWidth) * 0.5f * positionOffset).toInt()
        // Left-to-right adds the gap to the left edge, right-to-left subtracts it: left 200 and
        // gap 40 give 240 or 160.
        val diff = if (ViewCompat.getLayoutDirection(hsvTabLayout) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            scrollBase + gap
        } else {
            scrollBase - gap
        }

        return diff
    }

    /**
     * 设置品类筛选选择监听
     */
    fun setFilterListener(listener: OnFilterBarListener?): FilterBarHelper {
        // Passing null turns off popup callbacks and the scroll request.
        filterListener = listener
        return this
    }

    /**
     *  设置顶部标签滚动监听
     */
    fun setScrollListener(listener: OnViewScrollListener?): FilterBarHelper {
        scrollListener = listener
        return this
    }

    /**
     * Holds the container for addItem, updateItem and selectTab.
     */
    fun setParentView(parent: ViewGroup?): FilterBarHelper {
        parentView = parent
        return this
    }

    /**
     * 设置对应组件的显示文本信息
     *  key=componentId 组件ID,  value=categoryName 品类名字
     */
    fun putCategoryName(componentId: String?, selCategoryName: String?): FilterBarHelper {
        // An empty or null id or name is ignored, so the previous name stays.
        if (StringUtils.isNotEmpty(componentId) && StringUtils.isNotEmpty(selCategoryName)) {
            categoryNames.put(componentId!!, selCategoryName!!)
        }
        return this
    }

    /**
     * 设置排序名字
     */
    fun putSortName(componentId: String?, sortName: String?): FilterBarHelper {
        if (StringUtils.isNotEmpty(componentId) && StringUtils.isNotEmpty(sortName)) {
            sortNames.put(componentId!!, sortName!!)
            // Only the first valid sort call is kept here, while sortNames takes every update.
            if (sortSelection == null) sortSelection = SortSelection(componentId, sortName)
        }
        return this
    }

    fun getCategoryName(componentId: String): String? {
        // Null when nothing was stored, making bindFilterBar show the default category text.
        return categoryNames[componentId]
    }

    fun getSortName(componentId: String): String? {
        // Null when nothing was stored, making bindFilterBar show the default sort text.
        return sortNames[componentId]
    }
}

/*
 * Drives the filter bar's popups. The category and sort lists share one lazily built
 * MaskerPopupWindow and RecyclerView, with the adapter swapped in on each show, while refine is
 * handed to a GalviNexAttributeFilter. onFilterClick is the entry point: when the activity reports
 * isNotAtEnd it only forwards the click with the item's position, otherwise it opens the popup
 * matching the clicked view id. Choices reach the activity through FilterListener. The chosen sort
 * id is kept in selectedSortId so that reopening the sort list keeps its highlight. Each clicked
 * view's tag is expected to hold a ComponentBean.
 */
package com.valvato.app.rosegal.galvinex.activity

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.support.CollectionUtils
import com.fz.common.utils.ValueUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.galvinex.widget.popupwindow.MaskerPopupWindow
import com.valvato.app.rosegal.galvinex.CustomLinearLayoutManager
import com.valvato.app.rosegal.galvinex.adapter.GalviNexCategoriesAdapter
import com.valvato.app.rosegal.galvinex.adapter.GalviNexSortAdapter
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.valvato.app.rosegal.galvinex.widget.RotateIndicatorTextView
import com.valvato.app.rosegal.util.DisplayUtil
import com.rosegal.R
import app.galvinex.bean.ComponentBean
import java.util.HashMap

/**
 * Manages the show/hide of filter popups (category, sort, refine).
 * Handles the shared MaskerPopupWindow lifecycle and item selection callbacks.
 */
class GalviNexFilterPopupController(private val activity: GalviNexNativePageActivity) {

    private var popupWindow: MaskerPopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var categoriesAdapter: GalviNexCategoriesAdapter? = null
    private var sortAdapter: GalviNexSortAdapter? = null
    /**
     * Empty means no sort chosen yet; showSort then falls back to the first sort item.
     */
    private var selectedSortId: String = ""
    private var attributeFilter: GalviNexAttributeFilter
    private var listener: FilterListener = activity
    /**
     * Fixed row height; popup height is the row count times this value.
     */
    private val itemGap = DisplayUtil.dpToPx(48)

    /**
     * Implemented by the activity; popup selections and refine events from GalviNexAttributeFilter
     * both arrive here.
     */
    interface FilterListener {
        fun onComponentItemClick(viewId: Int, position: Int, component: ComponentBean)
        fun onCategorySelected(componentId: String?, item: GalviNexFilterData)
        fun onSortSelected(componentId: String?, item: GalviNexFilterData)
        fun onFilterReset()
        fun onConfirm(
            total: Int,
            filterItemIdNameMap: HashMap<String, String>,
            filterItemIdListMap: HashMap<String, List<String>>,
            minPrice: Double,
            maxPrice: Double
        )
        fun onClose()
    }

    init {
        // The activity implements FilterListener; assigned above
        attributeFilter = GalviNexAttributeFilter(activity, "")
    }

    /**
     * Walks up the parents until one has a tag under recycler_view_item_id that converts to an int
     * other than -1, and returns that value. It returns -1 when the walk passes the root.
     */
    fun getItemPosition(view: View): Int {
        return (view.parent as? ViewGroup)?.let { viewGroup ->
            ValueUtils.toIntOrDefault(viewGroup.getTag(R.id.recycler_view_item_id), -1)
                .takeIf { it != -1 } ?: getItemPosition(viewGroup)
        } ?: -1
    }

    private fun ensurePopup() {
        // Built once; later calls reuse the same window and list.
        if (popupWindow == null) {
            val v = ViewUtils.inflateLayout(activity, R.layout.popup_recycler_view)
            recyclerView = v.findViewById(R.id.recycler_view)
            // 将此Recycler的为最大6行
            val maxHeight = 6 * itemGap
            recyclerView?.setLayoutManager(CustomLinearLayoutManager(activity).withMaxHeight(maxHeight))
            popupWindow = MaskerPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.setMaxHeight(maxHeight)
            popupWindow!!.setFocusable(true)
            popupWindow!!.setOutsideTouchable(true)
        }
    }

    fun isActivityFinishing(): Boolean = activity.isFinishing

    fun resetFilter() {
        attributeFilter.clearSelection()
    }

    fun onFilterClick(view: View) {
        val position = getItemPosition(view)
        // Hard cast: a tag that is not a ComponentBean throws here, while showCategories and
        // showSort use safe casts.
        val component = view.tag as ComponentBean

        // isNotAtEnd 为 true 时：直接透传事件，不打开弹窗
        if (activity.isNotAtEnd()) {
            // The click is forwarded only when an item position was found; otherwise it is
            // dropped.
            if (position >= 0) {
                listener.onComponentItemClick(view.id, position, component)
            }
            return
        }

        // 否则走弹窗逻辑
        when (view.id) {
            R.id.tv_category -> showCategories(view, true)
            R.id.tv_sort -> showSort(view)
            R.id.tv_refine -> showRefine(view)
        }
    }

    /**
     * Show category popup.
     * @param scrollToSelected if true, fills the list with the component's categories
     */
    fun showCategories(view: View, scrollToSelected: Boolean = true) {
        val component = view.tag as? ComponentBean
        // The adapter and its click handler are created once. componentId is captured from the
        // first view shown, so later selections report that same id.
        if (categoriesAdapter == null) {
            categoriesAdapter = GalviNexCategoriesAdapter(activity)
            val componentId = component?.component_id
            categoriesAdapter?.setOnItemClickListener { _, _, position ->
                val item = categoriesAdapter!!.getItemOrNull(position) as? GalviNexFilterData ?: return@setOnItemClickListener
                listener.onCategorySelected(componentId, item)
                popupWindow!!.dismiss()
            }
        }
        // When false, the adapter keeps whatever list it showed last.
        if (scrollToSelected) {
            val list = component?.component_data?.category_list
            // A null or empty category list leaves the previous contents in place.
            if (CollectionUtils.isNotEmpty(list)) {
                categoriesAdapter?.setList(list)
            }
        }
        showPopup(view, categoriesAdapter!!, R.id.tv_category)
    }

    fun showRefine(view: View) {
        val component = view.tag as ComponentBean
        // The component must be set before refreshList, which reads its refine_list.
        attributeFilter.setComponent(component)
        attributeFilter.refreshList()
    }

    fun showPopup(view: View, adapter: RecyclerView.Adapter<*>, viewId: Int) {
        ensurePopup()
        val total = adapter.itemCount
        val maxItems = 6
        // For example, 3 items give 3 rows of height, and 10 items are capped at 6 rows.
        val height = if (total > maxItems) {
            maxItems * itemGap
        } else {
            total * itemGap
        }
        popupWindow!!.updateMaxHeight(height)
        recyclerView!!.adapter = adapter
        // If the view has no indicator with this id, no arrow rotates and the dismiss listener is
        // left unchanged.
        val textView = view.findViewById<RotateIndicatorTextView>(viewId)
        textView?.let {
            it.setRotated(true)
            // The dismiss listener is replaced on each show, so only the latest indicator is
            // turned back.
            popupWindow!!.setOnDismissListener { it.setRotated(false) }
        }
        val popup = popupWindow!!
        // The popup is not shown again while it is already visible or while the activity is
        // finishing.
        if (!popup.isShowing && !isActivityFinishing()) {
            popup.showRelativeTo(view, 2, 3, false)
        }
    }

    fun showSort(view: View) {
        val component = view.tag as? ComponentBean
        if (sortAdapter == null) {
            sortAdapter = GalviNexSortAdapter()
            // Captured once, in the same way as for categories.
            val componentId = component?.component_id
            sortAdapter?.setOnItemClickListener { _, _, position ->
                val item = sortAdapter!!.getItemOrNull(position) as? GalviNexFilterData ?: return@setOnItemClickListener
                // Stored before the callback so the next opening of the list highlights this item.
                selectedSortId = item.item_id
                sortAdapter!!.setSelectedId(selectedSortId)
                listener.onSortSelected(componentId, item)
                popupWindow?.dismiss()
            }
        }
        val list = component?.component_data?.sort_list
        if (CollectionUtils.isNotEmpty(list)) {
            sortAdapter!!.setList(list)
            // Defaults to the first item only when no earlier choice exists.
            if (selectedSortId.isEmpty()) {
                selectedSortId = list!![0].item_id
            }
            sortAdapter!!.setSelectedId(selectedSortId)
        }
        showPopup(view, sortAdapter!!, R.id.tv_sort)
    }

}

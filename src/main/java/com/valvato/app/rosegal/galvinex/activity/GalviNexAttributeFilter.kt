/*
 * Builds the refine panel as a wrapping flexbox list of attribute groups, and on confirm reports
 * the checked sub-items and the price limits to a listener. The listener is the activity passed
 * in. The constructor finds the list, reset and confirm views in that activity, attaches the
 * adapter and registers itself as the click handler for both buttons. refreshList fills the
 * adapter from the component's refine_list only while the adapter is empty, so setComponent must
 * be called before it. Reset clears the adapter's choices and notifies the listener, while
 * clearSelection resets the adapter's filters without notifying anyone.
 */
package com.valvato.app.rosegal.galvinex.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listener.DebouncedClickListener
import app.support.CollectionUtils
import com.valvato.app.rosegal.galvinex.adapter.GalviNexProductAttributeAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.rosegal.R
import app.galvinex.bean.ComponentBean
import app.currency.AppSettingsCache
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap

/**
 * 属性搜索栏
 */
internal class GalviNexAttributeFilter(activity: GalviNexNativePageActivity, private val pageName: String) : DebouncedClickListener() {
    private val recyclerView: RecyclerView
    private val resetView: TextView
    private val confirmView: TextView
    private val attributeAdapter: GalviNexProductAttributeAdapter

    private var component: ComponentBean? = null
    private var listener: GalviNexFilterPopupController.FilterListener? = null

    private var minPrice = -1f
    private var maxPrice = -1f
    override fun onSingleClick(view: View?) {
        when (view!!.id) {
            R.id.tv_reset -> {
                resetSelection()
            }

            R.id.tv_confirm -> {
                // Both maps are keyed by the group's item_id: one holds the list of checked
                // sub-item ids, the other holds the same ids joined with commas.
                val filterItemIdListMap = HashMap<String, List<String>>()
                val filterItemIdNameMap = HashMap<String, String>()
                // Counts every checked sub-item across all groups, not the number of groups.
                var total = 0
                val list = attributeAdapter.data
                if (list.isNotEmpty()) {
                    for (i in list.indices) {
                        val filterResult = list[i]
                        val subItems = filterResult.subItems
                        if (subItems != null) {
                            val stringBuilder = StringBuilder()
                            val idList: MutableList<String> = ArrayList()
                            for (j in subItems.indices) {
                                val subItemBean = subItems[j]
                                if (subItemBean.isChecked) {
                                    total++
                                    idList.add(subItemBean.item_id)
                                    stringBuilder.append(subItemBean.item_id).append(",")
                                }
                            }
                            // A group with nothing checked is left out of both maps.
                            if (idList.size > 0) {
                                filterItemIdListMap[filterResult.item_id] = idList
                            }
                            if (stringBuilder.isNotEmpty()) {
                                // Drops the trailing comma, so checked ids a and b give "a,b".
                                filterItemIdNameMap[filterResult.item_id] = stringBuilder.substring(0, stringBuilder.length - 1)
                            }
                        }
                    }
                }
                // With no listener set, nothing is reported and the adapter is not redrawn.
                listener?.let {
                    it.onConfirm(total, filterItemIdNameMap, filterItemIdListMap, getMinPrice(), getMaxPrice())
                    attributeAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun getMinPrice(): Double {
        val i = attributeAdapter.getMinPriceLimit()
        // A limit of -1.0 means no lower bound and is passed through unconverted; any other value
        // is divided by the currency rate and rounded down.
        return if (i != -1.0) toFloorPrice(i) else -1.0
    }

    fun getMaxPrice(): Double {
        val i = attributeAdapter.getMaxPriceLimit()
        // The upper bound rounds up instead, so 10 at a rate of 3 gives 3.34 here but 3.33 as a
        // minimum, which keeps the converted range from shrinking.
        return if (i != -1.0) toPrice(i, true) else -1.0
    }

    /**
     * Divides by the cached currency rate to two decimals. Building each BigDecimal from its
     * string keeps the printed digits rather than the binary expansion. A rate of zero makes
     * divide throw ArithmeticException.
     */
    private fun convertPrice(price: Double, roundingMode: RoundingMode): Double {
        val currencyRate: Double = AppSettingsCache.instance.currencyRate
        return BigDecimal(price.toString()).divide(BigDecimal(currencyRate.toString()), 2, roundingMode).toDouble()
    }

    // 向下取整
    fun toFloorPrice(price: Double): Double {
        return convertPrice(price, RoundingMode.FLOOR)
    }

    /**
     * Passing false gives the same result as toFloorPrice.
     */
    fun toPrice(price: Double, isUp: Boolean): Double {
        return convertPrice(price, if (isUp) RoundingMode.UP else RoundingMode.FLOOR)
    }

    fun clearSelection() {
        minPrice = -1f
        maxPrice = -1f
        attributeAdapter.resetFilters()
    }

    private fun resetSelection() {
        minPrice = -1f
        maxPrice = -1f
        attributeAdapter.clearSelection()
        listener?.onFilterReset()
    }

    fun setComponent(component: ComponentBean?) {
        this.component = component
    }

    fun setListener(listener: GalviNexFilterPopupController.FilterListener?) {
        this.listener = listener
    }

    /**
     * If the adapter already has items, this only calls onClose. Otherwise it loads refine_list,
     * and onClose fires only if that load produced items, so nothing is signalled when the
     * component has no refine data.
     */
    fun refreshList() {
        if (attributeAdapter.itemCount > 0) {
            // 直接声明关闭
            listener?.onClose()
        } else {
            val list = component?.component_data?.refine_list
            if (CollectionUtils.isNotEmpty(list)) {
                attributeAdapter.setList(list)
                attributeAdapter.notifyDataSetChanged()
            }
            if (attributeAdapter.itemCount > 0) {
                listener?.onClose()
            }
        }
    }

    init {
        // The activity must implement FilterListener; confirm, reset and close events go to it.
        setListener(activity)

        recyclerView = activity.findViewById(R.id.rv_filter)
        resetView = activity.findViewById(R.id.tv_reset)
        confirmView = activity.findViewById(R.id.tv_confirm)
        attributeAdapter = GalviNexProductAttributeAdapter(activity)

        // Lays items out in rows that wrap, aligned to the start.
        val flexboxLayoutManager = FlexboxLayoutManager(activity)
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP)
        recyclerView.layoutManager = flexboxLayoutManager
        recyclerView.adapter = attributeAdapter
        confirmView.setOnClickListener(this)
        resetView.setOnClickListener(this)
    }
}

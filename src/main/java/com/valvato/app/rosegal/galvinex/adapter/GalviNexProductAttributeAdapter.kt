/*
 * Shows filter attributes as a tree of parent rows and checkable child rows. A parent with a
 * positive price_max becomes a price range row with min and max text fields in place of an expand
 * arrow. convert picks the parent or child binder by view type. A child click flips the item's
 * checked flag and redraws both the child and its parent, whose badge counts the checked
 * sub-items. Typed prices pass through two shared PriceTextWatcher instances into selectedMinPrice
 * and selectedMaxPrice, clamped to the converted attribute bounds; getMinPriceLimit and
 * getMaxPriceLimit report the resulting range, and clearSelection resets prices and checks.
 */
package com.valvato.app.rosegal.galvinex.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.ValueUtils
import com.fz.common.utils.rotateArrow
import com.fz.common.view.utils.DensityUtils
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.PriceFormatter
import com.rosegal.R
import app.currency.AppSettingsCache
import kotlin.math.max
import kotlin.math.min
import listener.SimpleTextWatcher
import ui.section.DecimalInputFilter
import com.valvato.app.rosegal.util.StringUtils

class GalviNexProductAttributeAdapter(context: Context) :
    BaseMultistageTreeAdapter<GalviNexFilterData, BaseViewHolder>(arrayListOf()) {

    /**
     * All four prices use -1.0 for unset. The selected pair holds what the user typed after
     * clamping, and the attribute pair holds the bounds captured on the first price-row bind.
     */
    private var selectedMaxPrice = -1.0
    private var selectedMinPrice = -1.0
    private var attributeMaxPrice = -1.0
    private var attributeMinPrice = -1.0
    /**
     * The indent per level is indentUnit * level - (level - 1) * indentGap: with 12dp and 8dp,
     * levels 1, 2 and 3 get 12, 16 and 20dp.
     */
    private var indentUnit = DensityUtils.dip2px(context, 12)
    private var indentGap = DensityUtils.dip2px(context, 8)
    private var itemSpacing =
        DensityUtils.dip2px(context, 7)
    /**
     * Each watcher is shared by every bound price row. Each bind resets its bounds and which end
     * it writes, and onViewRecycled detaches it.
     */
    private var maxPriceWatcher: PriceTextWatcher = PriceTextWatcher()
    private var minPriceWatcher: PriceTextWatcher = PriceTextWatcher()

    init {
        // 4353: parent node, 4354: child node
        addItemType(4353, R.layout.galvinex_item_attribute_parent_node)
        addItemType(4354, R.layout.galvinex_item_attribute_child_node)
    }

    /**
     * Parent-row click. It sets the arrow-rotated flag before toggleExpand, so the next bind of
     * this row draws the old arrow and runs rotateArrow on it once.
     */
    private fun onPriceRowClicked(
        viewHolder: BaseViewHolder,
        filterData: GalviNexFilterData,
        adapter: GalviNexProductAttributeAdapter,
        view: View
    ) {
        val position = viewHolder.layoutPosition
        filterData.setArrowRotated(true)
        adapter.toggleExpand(position)
    }

    private fun onAttributeClicked(adapter: GalviNexProductAttributeAdapter, view: View) {
        adapter.toggleItemChecked(view)
    }

    /**
     * When both ends are set, the larger one is returned, so a min above the max is shown swapped:
     * min 80 and max 30 display as 30 and 80. With either end unset, the stored value, possibly
     * -1.0, is returned as is.
     */
    private fun getSelectedMaxPrice(): Double {
        if (selectedMinPrice != -1.0 && selectedMaxPrice != -1.0) {
            return max(selectedMaxPrice, selectedMinPrice)
        }
        return selectedMaxPrice
    }


    /**
     * Mirror of getSelectedMaxPrice: when both ends are set, the smaller one is returned.
     */
    private fun getSelectedMinPrice(): Double {
        if (selectedMinPrice != -1.0 && selectedMaxPrice != -1.0) {
            return min(selectedMaxPrice, selectedMinPrice)
        }
        return selectedMinPrice
    }


    /**
     * The item comes from the view's plain tag and the position from its id tag, both set in
     * bindChildNode. A missing item, a negative position or a negative parent position leaves
     * everything untouched.
     */
    private fun toggleItemChecked(view: View) {
        val tag = view.tag
        val item =
            if (tag is GalviNexFilterData) tag else null
        val position = ValueUtils.toIntOrDefault(
            view.getTag(R.id.recycler_view_item_id),
            -1
        )
        if (item == null || position < 0) {
            return
        }

        val parentPosition = getParentPosition(item)
        if (parentPosition < 0) {
            return
        }

        item.setChecked(!item.isChecked())
        // The parent row is redrawn too, so its selected-count badge follows the change.
        notifyItemChanged(position)
        notifyItemChanged(parentPosition)
    }


    /**
     * Counts the checked sub-items of this parent. count > 0 drives the visibility flag of
     * tv_selected, and the number is written either way.
     */
    private fun bindSelectedCount(holder: BaseViewHolder, data: GalviNexFilterData) {
        val count: Int = data.getCheckedSubItems().size

        holder.setGone(R.id.tv_selected, count > 0)
        holder.setText(R.id.tv_selected, count.toString())
    }

    fun bindParentNode(viewHolder: BaseViewHolder, filterData: GalviNexFilterData) {
        // Apply screen-based minimum width.
        viewHolder.itemView.minimumWidth = DeviceUtil.getScreenWidth()

        val nameView = viewHolder.getView<TextView>(R.id.tv_name)
        val level = filterData.getLevel()
        val calculatedIndent = indentUnit * level - (level - 1) * indentGap
        (nameView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            calculatedIndent
        nameView.layoutParams = (nameView.layoutParams)

        var title = filterData.item_title
        // A positive price_max marks the price row. The title gets the currency sign in
        // parentheses, e.g. Price becomes Price($), and the range inputs replace the arrow and the
        // count.
        if (filterData.price_max > 0) {
            title = "$title(" + AppSettingsCache.currencySign + ")"

            viewHolder.setGone(R.id.ll_price, true)
            viewHolder.setGone(R.id.tv_selected, false)
            viewHolder.setGone(R.id.iv_show_or_hide, false)

            bindPriceNode(viewHolder, filterData)
        } else {
            viewHolder.setGone(R.id.ll_price, false)
            viewHolder.setGone(R.id.iv_show_or_hide, true)
            val iconView = viewHolder.getView<AppCompatImageView>(R.id.iv_show_or_hide)
            // The settled icon is ic_arrow_up when expanded and ic_arrow_down when collapsed.
            // While the rotated flag is set, the opposite icon is drawn and rotateArrow runs on
            // it; the flag is then cleared so later binds draw the settled icon directly.
            if (filterData.isExpanded()) {
                iconView.setImageResource(if (filterData.isArrowRotated()) R.drawable.ic_arrow_down_black_24dp else R.drawable.ic_arrow_up_black_24dp)
            } else {
                iconView.setImageResource(if (filterData.isArrowRotated()) R.drawable.ic_arrow_up_black_24dp else R.drawable.ic_arrow_down_black_24dp)
            }
            if (filterData.isArrowRotated()) {
                iconView.rotateArrow(false)
                filterData.setArrowRotated(false)
            }

            viewHolder.itemView.setOnClickListener { view ->
                onPriceRowClicked(
                    viewHolder, filterData,
                    this, view
                )
            }

            bindSelectedCount(viewHolder, filterData)
        }

        nameView.setText(StringUtils.toDisplayText(title))
    }


    /**
     * Binds the price range input row of an attribute.
     */
    fun bindPriceNode(viewHolder: BaseViewHolder, attributeBean: GalviNexFilterData) {
        viewHolder.itemView.minimumWidth = DeviceUtil.getScreenWidth()

        val priceMinView = viewHolder.getView<EditText>(R.id.et_price_min)
        val priceMaxView = viewHolder.getView<EditText>(R.id.et_price_max)

        // The bounds are converted to the current currency and truncated to whole numbers for the
        // hints, input filters, tags and watchers.
        val priceMin = PriceCalculator.calculatePrice(attributeBean.price_min, false).toInt()
        val priceMax = PriceCalculator.calculatePrice(attributeBean.price_max, false).toInt()
        // The attribute bounds are captured only while they are still -1.0, so later binds keep
        // the first values until resetPriceRange.
        if (attributeMaxPrice == -1.0) {
            attributeMaxPrice = priceMax.toDouble()
        }
        if (attributeMinPrice == -1.0) {
            attributeMinPrice = priceMin.toDouble()
        }

        priceMaxView.setHint(priceMax.toString())
        priceMinView.setHint(priceMin.toString())

        priceMaxView.filters =
            arrayOf<InputFilter>(DecimalInputFilter(priceMin.toDouble(), priceMax.toDouble(), 2))
        priceMinView.filters =
            arrayOf<InputFilter>(DecimalInputFilter(priceMin.toDouble(), priceMax.toDouble(), 2))


        // Selected values are shown as whole numbers. An unset end (-1) leaves its field empty, so
        // the hint shows the bound.
        val selMin = getSelectedMinPrice().toInt()
        val selMax = getSelectedMaxPrice().toInt()
        priceMinView.setText(if (selMin != -1) selMin.toString() else "")
        priceMaxView.setText(if (selMax != -1) selMax.toString() else "")

        priceMinView.setTag(R.id.maxPrice, priceMax)
        priceMinView.setTag(R.id.minPrice, priceMin)
        priceMaxView.setTag(R.id.maxPrice, priceMax)
        priceMaxView.setTag(R.id.minPrice, priceMin)

        // The watchers are added after setText, so the text set here does not pass through a
        // watcher added in this bind.
        priceMaxView.addTextChangedListener(
            maxPriceWatcher.withOriMaxPrice(priceMax.toDouble())
                .withOriMinPrice(priceMin.toDouble()).withMaxPrice(true)
        )
        priceMinView.addTextChangedListener(
            minPriceWatcher.withOriMaxPrice(priceMax.toDouble())
                .withOriMinPrice(priceMin.toDouble()).withMaxPrice(false)
        )
    }

    /**
     * Clamps inputPrice into [newMinPrice, newMaxPrice]; rawMin starts as the upper bound and
     * rawMax holds the lower. With bounds 10 and 200, input 250 gives 200, input 5 gives 10 and
     * input 50 stays 50. The flag picks which end gets the result: true writes selectedMaxPrice,
     * false writes selectedMinPrice.
     */
    fun updateSelectedPrice(
        newMaxPrice: Double,
        newMinPrice: Double,
        inputPrice: Double,
        isPriceSetChanged: Boolean
    ) {
        val rawMax: Double
        var rawMin = newMaxPrice
        rawMax = newMinPrice
        // Clamp the input to the [min, max] range.
        if (!(inputPrice > rawMin)) {
            rawMin = inputPrice
        }
        if (rawMin < rawMax) {
            rawMin = rawMax
        }

        if (isPriceSetChanged) {
            selectedMaxPrice = rawMin
        } else {
            selectedMinPrice = rawMin
        }

    }


    /**
     * Unchecks each root item and its direct sub-items only. Deeper levels are not visited, and no
     * redraw is triggered here.
     */
    fun uncheckAll() {
        val rootItems: MutableList<GalviNexFilterData> = data
        var i = 0
        val size = rootItems.size
        while (i < size) {
            val attributeBean = rootItems.get(i)
            attributeBean.setChecked(false)
            uncheckSubItems(attributeBean)
            i++
        }
    }


    fun uncheckSubItems(attributeBean: GalviNexFilterData) {
        // Null or empty sub-item lists are skipped.
        val subItems = attributeBean.getSubItems()
        if (subItems == null || subItems.isEmpty()) {
            return
        }
        var i = 0
        val subSize = subItems.size
        while (i < subSize) {
            subItems.get(i).setChecked(false)
            i++
        }
    }

    override fun convert(holder: BaseViewHolder, item: GalviNexFilterData) {
        when (holder.itemViewType) {
            4353 -> bindParentNode(holder, item)
            4354 -> bindChildNode(holder, item)
        }
    }

    /**
     * Unset ends fall back to the captured attribute bounds before the larger value is taken. With
     * bounds 0..500 and only a min of 80 typed, this returns 500 and getMinPriceLimit returns 80.
     * Before any price-row bind, with nothing typed, both return -1.0.
     */
    fun getMaxPriceLimit(): Double {
        return max(
            if (selectedMaxPrice == -1.0) attributeMaxPrice else selectedMaxPrice,
            if (selectedMinPrice == -1.0) attributeMinPrice else selectedMinPrice
        )
    }

    fun getMinPriceLimit(): Double {
        return min(
            if (selectedMaxPrice == -1.0) attributeMaxPrice else selectedMaxPrice,
            if (selectedMinPrice == -1.0) attributeMinPrice else selectedMinPrice
        )
    }

    /**
     * Inner class to handle price filtering logic.
     */
    inner class PriceTextWatcher : SimpleTextWatcher {
        private var oriMinPrice = -1.0
        private var oriMaxPrice = -1.0
        private var isMaxPrice = false

        fun withOriMinPrice(oriMinPrice: Double): PriceTextWatcher {
            this.oriMinPrice = oriMinPrice
            return this
        }

        fun withOriMaxPrice(oriMaxPrice: Double): PriceTextWatcher {
            this.oriMaxPrice = oriMaxPrice
            return this
        }

        fun withMaxPrice(maxPrice: Boolean): PriceTextWatcher {
            this.isMaxPrice = maxPrice
            return this
        }

        /**
         * Emptying a field marks only that end as unset. Any other text is parsed and clamped to
         * this watcher's bounds.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (editable.isNullOrEmpty()) {
                if (isMaxPrice) selectedMaxPrice = -1.0 else selectedMinPrice = -1.0
                return
            }
            val inputPrice = ValueUtils.toDouble(editable.toString())
            updateSelectedPrice(
                this.oriMaxPrice,
                this.oriMinPrice, inputPrice, isMaxPrice
            )
        }
    }

    /**
     * Clears prices and checks and redraws, then clears the adapter's data.
     */
    fun resetFilters() {
        clearSelection()
        clearData()
    }

    /**
     * Detaches the shared watchers so a recycled EditText no longer writes into this adapter's
     * selected prices.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val priceMinView = holder.getViewOrNull<EditText>(R.id.et_price_min)
        val priceMaxView = holder.getViewOrNull<EditText>(R.id.et_price_max)
        priceMaxView?.removeTextChangedListener(maxPriceWatcher)
        priceMinView?.removeTextChangedListener(minPriceWatcher)
    }

    companion object PriceCalculator {
        /**
         * Convert price to the current currency.
         */
        fun calculatePrice(currentPrice: Double, isUp: Boolean): Double {
            val settingsCache: AppSettingsCache = AppSettingsCache
            val currencySign: String = settingsCache.currencySign ?: ""
            val rate: Double = settingsCache.currencyRate

            // isUp picks PriceFormatter.roundAmountGrouped, otherwise roundAmount. Both get the
            // cached currency sign and rate, and the result is converted to Double.
            return if (isUp) {
                PriceFormatter.roundAmountGrouped(currencySign, rate, currentPrice).toDouble()
            } else {
                PriceFormatter.roundAmount(currencySign, rate, currentPrice).toDouble()
            }
        }
    }

    /**
     * Completely resets the price range selection to defaults.
     */
    fun resetPriceRange() {
        // Clearing the attribute bounds as well makes the next bindPriceNode capture fresh bounds.
        selectedMaxPrice = -1.0
        selectedMinPrice = -1.0
        attributeMaxPrice = -1.0
        attributeMinPrice = -1.0
    }

    fun clearSelection() {
        resetPriceRange()
        uncheckAll()
        notifyDataSetChanged()
    }

    fun bindChildNode(viewHolder: BaseViewHolder, child: GalviNexFilterData) {
        val childView = viewHolder.getView<CheckedTextView>(R.id.tv_content)
        // Child rows use indentUnit as both left and bottom margin, whatever their level.
        val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = indentUnit
        layoutParams.bottomMargin = indentUnit
        viewHolder.itemView.layoutParams = layoutParams

        val colorCode = child.item_color_code
        // The colour swatch is shown only for codes that begin with #, parsed by Color.parseColor.
        // Other codes or an empty code hide the swatch and clear its drawable.
        if (StringUtils.isNotEmpty(colorCode)) {
            if (colorCode.startsWith("#")) {
                viewHolder.setGone(R.id.civ_color, true)
                viewHolder.setImageDrawable(
                    R.id.civ_color,
                    ColorDrawable(Color.parseColor(colorCode))
                )
            } else {
                viewHolder.setGone(R.id.civ_color, false)
                viewHolder.setImageDrawable(R.id.civ_color, null)
            }
        } else {
            viewHolder.setGone(R.id.civ_color, false)
            viewHolder.setImageDrawable(R.id.civ_color, null)
        }

        val itemBean = child
        // A positive count is appended, e.g. title Red with count 12 shows Red(12).
        val titleText =
            itemBean.item_title + (if (itemBean.item_count > 0) "(" + itemBean.item_count + ")" else "")
        childView.text = StringUtils.toDisplayText(titleText)
        childView.isChecked = itemBean.isChecked
        childView.requestLayout()
        // toggleItemChecked reads both tags. The position tag is refreshed on click because expand
        // and collapse shift rows.
        viewHolder.itemView.setTag(R.id.recycler_view_item_id, viewHolder.layoutPosition)
        viewHolder.itemView.setTag(child)
        // The selected state mirrors the checked flag.
        viewHolder.itemView.isSelected = child.isChecked
        viewHolder.itemView.setOnClickListener { v ->
            v.setTag(R.id.recycler_view_item_id, viewHolder.layoutPosition)
            onAttributeClicked(this, v)
        }
    }
}

/*
 * Shows a category tree as a flat list of parent rows, which expand and collapse, and child rows,
 * which show a check mark when their item_id matches the one stored selection. convert picks the
 * parent or child binder by view type, and both binders indent the title by tree level. Clicking a
 * child row stores its item_id, redraws the list and then forwards the click to the adapter's item
 * click listener. Clicking a parent's name clears the selection before forwarding. The arrow on a
 * parent row toggles expansion through ExpandToggleListener, which calls the base adapter's expand
 * or collapse.
 */
package com.valvato.app.rosegal.galvinex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.ValueUtils
import com.fz.common.view.utils.DensityUtils
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.rosegal.R
import listener.DebouncedClickListener

/**
 * Adapter for displaying multi-level category tree in GalviNex filter.
 * Supports parent nodes (with expand/collapse) and child nodes (selectable).
 */
class GalviNexCategoriesAdapter(context: Context) :
    BaseMultistageTreeAdapter<GalviNexFilterData, BaseViewHolder>(arrayListOf()) {

    /**
     * The item_id of the one selected child. It starts null, is set by a child click or
     * setSelectedItemId, and is set to an empty string by a parent-name click.
     */
    private var selectedItemId: String? = null
    /**
     * Pixel values for the indent formula: each level adds indentUnit, and every level past the
     * first takes back indentGap.
     */
    private var indentUnit = DensityUtils.dip2px(context, 16)
    private var indentGap = DensityUtils.dip2px(context, 8)

    init {
        // 4353: parent node, 4354: child node
        addItemType(4353, R.layout.galvinex_item_category_parent_node)
        addItemType(4354, R.layout.galvinex_item_category_child_node)
    }

    /**
     * Binds parent node to view.
     */
    private fun bindParentNode(holder: BaseViewHolder, data: GalviNexFilterData) {
        //  Calculate horizontal margin based on level.
        val level = data.getLevel()
        // With 16dp and 8dp, level 1 gives 16dp, level 2 gives 32 - 8 = 24dp and level 3 gives 48
        // - 16 = 32dp, so each deeper level adds 8dp.
        val indentOffset = indentUnit * level - (level - 1) * indentGap
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val params = nameView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = indentOffset
        nameView.layoutParams = params

        // Bind name and icon
        holder.setText(R.id.tv_name, data.item_title)
        holder.setImageResource(
            R.id.iv_show_or_hide,
            if (data.isExpanded) R.drawable.num_reduce else R.drawable.num_add
        )

        // Set position tag for click handling.
        nameView.setTag(R.id.recycler_view_item_id, holder.layoutPosition)
        // The position is read from the holder at click time, so it stays current after rows
        // shift.
        nameView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                if (this@GalviNexCategoriesAdapter.getOnItemClickListener() != null) {
                    val tagValue = holder.layoutPosition
                    // Rows whose layoutPosition is -1 are ignored; RecyclerView uses -1 for a
                    // holder that is not in the layout.
                    if (tagValue > -1 && this@GalviNexCategoriesAdapter.getOnItemClickListener() != null) {
                        // When the category name is clicked, clear the selected ID.
                        selectedItemId = ""
                        this@GalviNexCategoriesAdapter.getOnItemClickListener()!!.onItemClick(
                            this@GalviNexCategoriesAdapter,
                            view!!,
                            tagValue
                        )
                        // Redraws every row so the child check marks drop the cleared selection.
                        notifyDataSetChanged()
                    }
                }
            }
        })

        // ini the expand listener.
        holder.getView<View>(R.id.iv_show_or_hide)
            .setOnClickListener(ExpandToggleListener(holder, data, this))
    }

    /**
     * Child-row click handler. It reads the position tag refreshed just before the call, stores
     * the clicked item's item_id as the selection and redraws, then calls the item click listener
     * with the same position. The listener is still called when getItemOrNull finds no item at
     * that position.
     */
    private fun handleCategoryClick(view: View) {
        val tagValue = ValueUtils.toInt(view.getTag(R.id.recycler_view_item_id))
        if (tagValue > -1) {
            getItemOrNull(tagValue)?.let {
                setSelectedItemId(it.item_id)
                notifyDataSetChanged()
            }
            if (this@GalviNexCategoriesAdapter.getOnItemClickListener() != null) {
                this@GalviNexCategoriesAdapter.getOnItemClickListener()!!.onItemClick(
                    this@GalviNexCategoriesAdapter,
                    view,
                    tagValue
                )
            }
        }
    }

    /**
     * Binds child node (selectable category).
     */
    private fun bindChildNode(holder: BaseViewHolder, data: GalviNexFilterData) {
        // Calculate margin
        val level = data.getLevel()
        val indentOffset = indentUnit * level - (level - 1) * indentGap

        // Update text margin
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val params = nameView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = indentOffset
        nameView.layoutParams = params

        // Bind category name
        holder.setText(R.id.tv_name, data.item_title)

        val position = holder.layoutPosition

        // The comparison ignores case, so ids that differ only in letter case count as selected.
        // Resource 0 clears the check icon on rows reused from a selected item.
        if (data.item_id.equals(selectedItemId, ignoreCase = true)) {
            holder.setImageResource(R.id.iv_checked, R.drawable.icon_selected)
        } else {
            holder.setImageResource(R.id.iv_checked, 0)
        }

        holder.itemView.setTag(R.id.recycler_view_item_id, position)
        holder.itemView.setOnClickListener {
            // The tag is rewritten on each click because rows inserted or removed by expand and
            // collapse make the bind-time position stale.
            it.setTag(R.id.recycler_view_item_id, holder.layoutPosition)
            handleCategoryClick(it)
        }

    }

    /**
     * Dispatches by view type; any other type is left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: GalviNexFilterData) {
        when (holder.itemViewType) {
            4353 -> bindParentNode(holder, item)
            4354 -> bindChildNode(holder, item)
        }
    }

    fun setSelectedItemId(selectedId: String?) {
        this.selectedItemId = selectedId
    }

    /**
     * Click listener to toggle the expand/collapse state of a parent node.
     */
    class ExpandToggleListener(
        private val holder: BaseViewHolder,
        private val data: GalviNexFilterData,
        private val adapter: GalviNexCategoriesAdapter
    ) : DebouncedClickListener() {

        /**
         * The expanded state comes from the data bound with this listener, while the position is
         * read at click time so it matches the row's current place.
         */
        override fun onDebouncedClick(view: View?) {
            val position = holder.layoutPosition

            if (data.isExpanded) {
                adapter.collapse(position)
            } else {
                adapter.expand(position)
            }
        }
    }
}

/*
 * Shows item status entries as a plain text list and forwards taps to an optional
 * OnItemClickListener. Each row shows its entry's value, and the click callback receives the entry
 * that row was last bound to.
 */
package com.im.sdk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R
import com.im.sdk.bean.ai.EntryBean

class AiItemStatusAdapter(data: List<EntryBean>) : RecyclerView.Adapter<AiItemStatusAdapter.ItemStatuViewHolder>() {

    /**
     * Reassigning items does not notify the adapter; callers must refresh it themselves.
     */
    var items: List<EntryBean> = data
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemStatuViewHolder {
        val view = LayoutUtils.inflate(viewGroup, R.layout.im_item_ai_items_status)
        return ItemStatuViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ItemStatuViewHolder, position: Int) {
        val bean = getItem(position)
        viewHolder.contentView.text = bean.value
        viewHolder.itemView.setOnClickListener {
            // With no listener set, taps are ignored. The listener is read at click time, so one
            // set after binding still receives the taps.
            itemClickListener?.onItemClick(it,bean)
        }

    }

    private fun getItem(position: Int): EntryBean {
        // No bounds check; this is only reached from onBindViewHolder with positions below
        // getItemCount.
        return items[position]
    }

    inner class ItemStatuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @JvmSynthetic
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
    }

    /**
     * item点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, data: EntryBean)
    }
}

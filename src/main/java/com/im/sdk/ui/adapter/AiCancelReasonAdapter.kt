/*
 * Lists cancellation reasons as single-choice checked rows. Tapping a row reads its position from
 * the row's tag and calls setSelectedPosition. That redraws every row, so only the selected one
 * stays checked. getSelectedItem then returns that entry, or null.
 */
package com.im.sdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.utils.MessageIdUtil
import com.im.sdk.R
import com.im.sdk.bean.ai.EntryBean

class AiCancelReasonAdapter(context: Context, data: List<EntryBean>) : RecyclerView.Adapter<AiCancelReasonAdapter.ReasonViewHolder>() {

    @JvmSynthetic
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * -1 means nothing is chosen; getItem and getSelectedItem return null for it.
     */
    private var selectedPosition: Int = -1
    /**
     * Replacing items does not notify the RecyclerView, and the old selectedPosition is kept.
     */
    var items: List<EntryBean> = data

    fun setSelectedPosition(curSelectedPos: Int) {
        selectedPosition = curSelectedPos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ReasonViewHolder {
        return ReasonViewHolder(inflater.inflate(R.layout.im_item_ai_cancel_reason, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ReasonViewHolder, position: Int) {
        val bean: EntryBean? = getItem(position)
        viewHolder.checkbox?.text = bean?.value
        viewHolder.checkbox?.isChecked = position == selectedPosition
        viewHolder.itemView?.tag = position
        viewHolder.itemView?.setOnClickListener {
            // The tag is rewritten with the bound position on every bind, so a recycled row
            // reports its current position; only results above -1 change the selection.
            val p = MessageIdUtil.getPosition(this, it.tag, -1)
            if (p > -1) {
                setSelectedPosition(p)
            }
        }

    }

    fun getItem(position: Int): EntryBean? {
        // Out-of-range positions, such as -1 or a selection past the end of a shortened list, give
        // null instead of throwing.
        return if (position in 0 until itemCount) items[position] else null
    }

    fun getSelectedItem(): EntryBean? {
        return getItem(selectedPosition)
    }

    inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @JvmSynthetic
        val checkbox: CheckedTextView = itemView.findViewById(R.id.rb_status)
    }
}

/*
 * Lists one tracking level's events as a timeline. Each row has an upper and a lower connector
 * line, and only the last row is shown checked, and only when the level was built with isChecked
 * true. The event list is copied into a new ArrayList at construction.
 */
package com.im.sdk.ui.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.im.sdk.R
import com.im.sdk.bean.ai.ShipPackage

class ShipTrackAdapter(
    val isChecked: Boolean,
    data: List<ShipPackage.TrackBean>
) :
    BaseMultiItemQuickAdapter<ShipPackage.TrackBean, BaseViewHolder>(ArrayList<ShipPackage.TrackBean>(data)) {

    override fun convert(
        holder: BaseViewHolder,
        item: ShipPackage.TrackBean
    ) {
        val tvStatus = holder.getView<CheckedTextView>(R.id.tv_status)
        val tvMsg = holder.getView<CheckedTextView>(R.id.tv_ship_message)
        val tvDate = holder.getView<CheckedTextView>(R.id.tv_ship_date)
        // Example with 3 events: position 0 hides the bottom line, position 1 shows both lines,
        // and position 2 hides the up line and is checked when isChecked is true.
        val position = holder.layoutPosition
        val lastItem: Boolean = position == itemCount - 1
        tvMsg.text = item.status
        tvDate.text = item.ondate
        tvMsg.isChecked = lastItem && isChecked
        tvDate.isChecked = lastItem && isChecked
        tvStatus.isChecked = lastItem && isChecked

        holder.setVisible(R.id.vv_up_line, !lastItem)
        holder.setVisible(R.id.vv_bottom_line, (position != 0))
    }

    init {
        // Rows are looked up by item type, so each TrackBean is expected to report type 0 to use
        // this layout.
        addItemType(0, R.layout.im_item_logistics_track)
    }
}

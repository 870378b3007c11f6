package com.valvato.app.rosegal.mvvm.account

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvato.app.rosegal.entitys.MonitorBean

/**
 * Rows of MainMonitorActivity: a title row in bold, a key/value row with the key above its value,
 * every other row with its value alone.
 */
class MonitorAdapter : BaseQuickAdapter<MonitorBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {

    override fun convert(holder: BaseViewHolder, item: MonitorBean) {
        val hasKey = item.itemType == 2
        holder.setText(android.R.id.text1, if (hasKey) item.key else item.itemValue?.toString())
        holder.setText(android.R.id.text2, if (hasKey) item.itemValue?.toString() else "")
        holder.getView<TextView>(android.R.id.text1).setTypeface(null, if (item.itemType == 1) Typeface.BOLD else Typeface.NORMAL)
    }
}

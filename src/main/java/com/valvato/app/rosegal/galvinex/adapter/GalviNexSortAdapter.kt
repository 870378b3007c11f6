package com.valvato.app.rosegal.galvinex.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.rosegal.R

/**
 * The sort choices of a component page; the entry whose item_id is the selected id is checked.
 */
class GalviNexSortAdapter : BaseQuickAdapter<GalviNexFilterData, BaseViewHolder>(R.layout.galvinex_item_checked_text_view) {
    private var selectedId: String? = null

    fun setSelectedId(id: String?) {
        selectedId = id
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GalviNexFilterData) {
        val textView = holder.getView<CheckedTextView>(R.id.tv_checked)
        textView.text = item.item_title
        textView.isChecked = item.item_id == selectedId
    }
}

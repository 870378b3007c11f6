/*
 * Delegate for lists of MultiItem elements that checks view type and binds using the element at
 * the given position, so subclasses only implement matchesItem and bindItem.
 */
package app.adapter

import adapterdelegate.AdapterDelegate
import androidx.recyclerview.widget.RecyclerView
import app.model.MultiItem

abstract class ListItemDelegate<T : MultiItem<*>> : AdapterDelegate<MutableList<T>?>() {
    protected override fun isForViewType(list: MutableList<T>, pos: Int): Boolean {
        return matchesItem(list[pos])
    }

    protected override fun onBindViewHolder(
        list: MutableList<T>,
        pos: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind is a full bind of the item.
        bindItem(list[pos], pos, holder)
    }

    abstract fun matchesItem(item: T): Boolean
    abstract fun bindItem(item: T, pos: Int, holder: RecyclerView.ViewHolder)
}

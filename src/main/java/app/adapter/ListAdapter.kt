package app.adapter

import app.support.CollectionUtils

abstract class ListAdapter<T> : DelegatingListAdapter<MutableList<T>?>() {
    override fun addItems(ts: MutableList<T>?) {
        if (CollectionUtils.isNotEmpty(ts)) {
            // A null or empty current list is replaced outright rather than appended to.
            if (items.isNullOrEmpty()) {
                setItems(ts)
            } else {
                val startPosition = items?.size ?: 0
                items?.addAll(ts!!)
                notifyItemRangeInserted(startPosition, ts!!.size)
            }
        }
    }

    override fun setItems(ts: MutableList<T>?) {
        val prevSize = itemCount
        // Null or empty input clears the list and reports every previous row as removed.
        if (ts == null || ts.isEmpty()) {
            items = null
            notifyItemRangeRemoved(0, prevSize)
        } else {
            super.setItems(ts)
            // Same or larger size refreshes the old rows in place and reports the extra rows as
            // inserted; a shrink falls back to a full data-set change.
            if (prevSize <= ts.size) {
                notifyItemRangeChanged(0, prevSize)
                notifyItemRangeInserted(prevSize, ts.size - prevSize)
            } else
                notifyDataSetChanged()
        }
    }
}

/*
 * Presents a wrapped RecyclerView adapter with two extra wrap-around slots when it has more than
 * one item, so a carousel can scroll onto a copy of the opposite end. Every position-based call is
 * translated through mapPosition before reaching the wrapped adapter, while holder lifecycle calls
 * pass straight through. Change notices from the wrapped adapter become full refreshes, and the
 * internal observer stays registered only while this adapter has observers.
 */
package ui.carousel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps an adapter so that the last item is repeated before the first one and the first item
 * after the last one, when there is more than one item.
 */
class InfiniteAdapter<VH : RecyclerView.ViewHolder>(adapter: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<VH>() {

    /**
     * Read from the wrapped adapter on each access, so the padded count follows its data without
     * caching.
     */
    val realItemCount: Int
        get() = delegate.itemCount

    val delegate: RecyclerView.Adapter<VH> = adapter

    fun toRealPosition(position: Int): Int {
        return mapPosition(position, realItemCount)
    }

    /**
     * With 3 items, positions 0..4 map to 2, 0, 1, 2, 0. No range check is made, and with one item
     * position 0 maps to 0 because getItemCount adds no padding then.
     */
    fun mapPosition(position: Int, realItemCount: Int): Int {
        return if (position == 0) {
            realItemCount - 1
        } else if (position == realItemCount + 1) {
            0
        } else {
            position - 1
        }
    }

    /**
     * Padding is added only for two or more items; with 0 or 1 item the list is shown as is, so no
     * duplicate appears.
     */
    override fun getItemCount(): Int {
        val count = realItemCount
        return if (count > 1) {
            count + 2
        } else {
            count
        }
    }

    override fun getItemId(position: Int) = delegate.getItemId(toRealPosition(position))

    override fun getItemViewType(position: Int) = delegate.getItemViewType(toRealPosition(position))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        delegate.onBindViewHolder(holder, toRealPosition(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // viewType already comes from the delegate through getItemViewType, so it is passed on
        // unmapped.
        return delegate.createViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: VH): Boolean {
        return delegate.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        delegate.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        delegate.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        delegate.onViewRecycled(holder)
    }

    // The wrapped adapter's notices carry its own positions and count, not this adapter's, so they
    // reach this adapter's observers as a full data-set change.
    private val delegateObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The wrapped adapter is observed while this one has observers.
        if (!hasObservers()) delegate.registerAdapterDataObserver(delegateObserver)
        super.registerAdapterDataObserver(observer)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        // Keeps both adapters' stable-id flags in step, since getItemId returns ids from the
        // delegate.
        delegate.setHasStableIds(hasStableIds)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        // Mirrors registration: once the last outside observer leaves, the delegate stops feeding
        // this adapter.
        if (!hasObservers()) delegate.unregisterAdapterDataObserver(delegateObserver)
    }

    /**
     * Payload binds use the same position mapping as full binds, so partial updates reach the real
     * item.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        delegate.onBindViewHolder(holder, toRealPosition(position), payloads)
    }
}

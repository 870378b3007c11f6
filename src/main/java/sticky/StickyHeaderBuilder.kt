package sticky

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a copy of the list row that has scrolled under the top in a container above the list: the
 * rows whose view type shares a bit with the sticky type are candidates; the last one at or above
 * the top is handed to the click listener (which fills the container) and the container shows;
 * with none above the top it is emptied and hidden.
 */
class StickyHeaderBuilder private constructor() {
    private var recyclerView: RecyclerView? = null
    private var stickyView: ViewGroup? = null
    private var stickyType = 0
    private var listener: ((Int) -> Unit)? = null
    private var shownPosition = RecyclerView.NO_POSITION

    companion object {
        @JvmStatic
        fun create() = StickyHeaderBuilder()
    }

    fun setRecyclerView(recyclerView: RecyclerView?) = apply { this.recyclerView = recyclerView }

    fun setStickyView(stickyView: ViewGroup) = apply { this.stickyView = stickyView }

    fun setStickyType(stickyType: Int) = apply { this.stickyType = stickyType }

    fun setOnItemClickListener(listener: (Int) -> Unit) = apply { this.listener = listener }

    fun build(): StickyHeaderBuilder {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                update(rv)
            }
        })
        return this
    }

    private fun update(rv: RecyclerView) {
        val adapter = rv.adapter ?: return
        val first = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        var position = RecyclerView.NO_POSITION
        for (i in minOf(first, adapter.itemCount - 1) downTo 0) {
            if (adapter.getItemViewType(i) and stickyType != 0) {
                position = i
                break
            }
        }
        if (position == shownPosition) return
        shownPosition = position
        val container = stickyView ?: return
        container.removeAllViews()
        if (position == RecyclerView.NO_POSITION) {
            container.visibility = android.view.View.GONE
        } else {
            listener?.invoke(position)
            container.visibility = android.view.View.VISIBLE
        }
    }
}

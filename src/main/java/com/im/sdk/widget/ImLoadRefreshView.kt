/*
 * Header view for an over-scrolling list. Each onOverScroll adds the scroll delta to the visible
 * height, which is clamped and written into the view's layout height. isActive turns true once the
 * header reaches at least its full height, and reset collapses it to zero.
 */
package com.im.sdk.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.header.OverScrollHeader

/**
 * Pull header of the chat list: grows with the pull and, once pulled past its full height, asks
 * for older messages.
 */
class ImLoadRefreshView(context: Context) : FrameLayout(context), OverScrollHeader {
    private val fullHeight = (48 * resources.displayMetrics.density).toInt()
    private var visibleHeight = 0

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        val progress = ProgressBar(context)
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
    }

    override fun onOverScroll(scrollY: Float, scrollProgress: Float) {
        setVisibleHeight((visibleHeight + scrollY).toInt())
    }

    override fun isActive(): Boolean = visibleHeight >= fullHeight

    override fun getVisibleHeight(): Int = visibleHeight

    override fun getHeaderView(): View = this

    override fun reset() {
        setVisibleHeight(0)
    }

    private fun setVisibleHeight(height: Int) {
        // The height is kept between 0 and twice the full height. At density 2, fullHeight is 96
        // px, so the height stays within 0..192, and a negative delta shrinks it.
        visibleHeight = height.coerceIn(0, fullHeight * 2)
        val lp = layoutParams ?: return
        lp.height = visibleHeight
        // Reassigning the layout params makes the view request a new layout with the changed
        // height.
        layoutParams = lp
    }
}

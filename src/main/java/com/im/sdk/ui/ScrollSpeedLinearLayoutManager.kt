/*
 * A LinearLayoutManager that puts scroll targets at fixed edges instead of the nearest visible
 * spot. scrollToPosition pins the item to the start edge, and smoothScrollToPosition runs
 * CenterSmoothScroller, which lines the item's end up with the list's end. It also stops layout
 * exceptions from propagating.
 */
package com.im.sdk.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import logging.ImLogger

class ScrollSpeedLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    /**
     * Any exception thrown while laying out children, including IndexOutOfBoundsException, is
     * printed and dropped, so that layout pass ends without rethrowing.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offset 0 puts the item's start at the padded start edge, even when the item is already fully
     * visible.
     */
    override fun scrollToPosition(position: Int) {
        scrollToPositionWithOffset(position, 0)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class CenterSmoothScroller constructor(context: Context) :
            LinearSmoothScroller(context) {
        // Aligns the end of the target view with the end of the parent.
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int,
                                      snapPreference: Int): Int {
            ImLogger.e("ScrollSpeedLinearLayoutManager" + ">>>>>" +
                    "boxStart:" + boxStart + "," + "boxEnd:" + boxEnd + "," + "viewStart:" + viewStart + "," + "viewEnd:" + viewEnd)
            // A positive result moves the view toward the end and a negative one toward the start;
            // snapPreference is ignored. For boxEnd 1000 and viewEnd 1300 the result is -300,
            // which shifts the view back by 300 pixels.
            return boxEnd - viewEnd
        }

    }
}

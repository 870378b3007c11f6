/*
 * Draws a list divider, taken from the theme's listDivider attribute, between adjacent
 * RecyclerView items in a vertical or horizontal list. getItemOffsets reserves divider space after
 * every item except the last. onDrawOver then paints the drawable into that gap after the children
 * are drawn. Both use the drawable's intrinsic height or width, or fallbackSize when that is not
 * positive.
 */
package com.im.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration : RecyclerView.ItemDecoration {
    var context: Context
    var divider: Drawable? = null
    private var orientation = 0
    private var fallbackSize = 0
    /**
     * Child index, not adapter position, whose divider drawVertical omits; -1 skips none.
     */
    var skipPosition = -1

    constructor(context: Context) {
        this.context = context
        val array = context.obtainStyledAttributes(ATTRS)
        divider = array.getDrawable(0)
        array.recycle()
        setOrientation(VERTICAL_LIST)
    }

    constructor(context: Context, orientation: Int) {
        this.context = context
        val array = context.obtainStyledAttributes(ATTRS)
        divider = array.getDrawable(0)
        array.recycle()
        setOrientation(orientation)
    }

    fun setOrientation(orientation: Int) {
        // Accepts only LinearLayout.HORIZONTAL or VERTICAL; anything else throws
        // IllegalArgumentException.
        require(!(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)) { "invalid orientation" }
        this.orientation = orientation
    }


    fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Stops before the last visible child so no divider follows it; with zero or one child the
        // range is empty.
        for (i in 0 until childCount - 1) {
            if (i == skipPosition) {
                continue
            }
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin; for example, a child bottom
            // of 100 with margin 8 and a 2px drawable gives bounds 108 to 110.
            val top = child.bottom + params.bottomMargin
            val bottom: Int = top + if (divider!!.intrinsicHeight > 0) divider!!.intrinsicHeight else fallbackSize
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = state.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)
        if (orientation == VERTICAL_LIST) {
            val dImageSize = divider!!.intrinsicHeight
            // Only the last adapter item gets no offset; for example, with 5 items, positions 0 to
            // 3 get the divider size and position 4 gets 0.
            val size: Int = if (itemPosition < itemCount - 1) {
                if (dImageSize > 0) dImageSize else fallbackSize
            } else {
                0
            }
            // Sets left, top and right to 0 and bottom to size, reserving space below the item.
            outRect[0, 0, 0] = size
        } else {
            val dImageSize = divider!!.intrinsicWidth
            val size: Int = if (itemPosition < itemCount - 1) {
                if (dImageSize > 0) dImageSize else fallbackSize
            } else {
                0
            }
            // Reserves size on the right edge only.
            outRect[0, 0, size] = 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right: Int = left + if (divider!!.intrinsicWidth > 0) divider!!.intrinsicWidth else fallbackSize
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
    }

    companion object {
        const val HORIZONTAL_LIST = LinearLayout.HORIZONTAL
        const val VERTICAL_LIST = LinearLayout.VERTICAL
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}

/*
 * Maps the x of a touch on a TextView to its start or end compound drawable, honouring
 * right-to-left layout. The end drawable is tested first, so where both hit zones overlap on a
 * narrow view, END wins. Null means neither drawable was hit or neither is set.
 */
package com.im.sdk.widget

import android.view.MotionEvent
import android.widget.TextView

/**
 * Finds which compound drawable of a TextView a touch lands on.
 */
object CompoundDrawablesClickHelper {

    fun findTarget(view: TextView, event: MotionEvent): DrawableClickListener.DrawablePosition? {
        val drawables = view.compoundDrawablesRelative
        val start = drawables[0]
        val end = drawables[2]
        val rtl = view.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL
        val x = event.x
        if (end != null) {
            // In RTL the end drawable sits at the left edge, so its hit zone is the left padding
            // plus the drawable's bounds width.
            val inEnd = if (rtl) x <= view.paddingLeft + end.bounds.width() else x >= view.width - view.paddingRight - end.bounds.width()
            if (inEnd) return DrawableClickListener.DrawablePosition.END
        }
        if (start != null) {
            val inStart = if (rtl) x >= view.width - view.paddingRight - start.bounds.width() else x <= view.paddingLeft + start.bounds.width()
            if (inStart) return DrawableClickListener.DrawablePosition.START
        }
        return null
    }

    interface DrawableClickListener {
        enum class DrawablePosition { START, END }

        fun onClick(target: DrawablePosition)
    }
}

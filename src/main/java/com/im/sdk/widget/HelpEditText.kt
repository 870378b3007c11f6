/*
 * Lets a listener receive taps on the EditText's start or end compound drawable. On ACTION_UP the
 * touch is matched by CompoundDrawablesClickHelper.findTarget. A hit with a listener set is
 * consumed there, and every other event falls through to normal text-field handling.
 */
package com.im.sdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText whose start/end compound drawables can be tapped (the county field's help icon).
 */
class HelpEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyle) {
    private var drawableClickListener: CompoundDrawablesClickHelper.DrawableClickListener? = null

    fun setDrawableClickListener(listener: CompoundDrawablesClickHelper.DrawableClickListener?) {
        drawableClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the release is checked. Down and move events still reach the EditText, so focus and
        // cursor handling run before the drawable click is reported.
        if (event.action == MotionEvent.ACTION_UP) {
            val target = CompoundDrawablesClickHelper.findTarget(this, event)
            if (target != null && drawableClickListener != null) {
                drawableClickListener!!.onClick(target)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}

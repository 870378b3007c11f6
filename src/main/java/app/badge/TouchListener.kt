/*
 * Adds a touch callback to BaseListener that receives the MotionEvent and returns a Boolean.
 */
package app.badge

import android.view.MotionEvent

interface TouchListener : BaseListener {

    /**
     * 触摸监听
     */
    fun onTouch(event: MotionEvent): Boolean
}

/*
 * Drops clicks that arrive within INTERVAL ms of the last accepted click, timed with
 * elapsedRealtime. An accepted click goes onClick → onDebouncedClick → onSingleClick → the wrapped
 * listener, so overriding a hook cuts off the steps after it.
 */
package listener

import android.os.SystemClock
import android.view.View

/**
 * 防抖点击：500ms 内的再次点击被忽略。子类重写 onDebouncedClick 或 onSingleClick，
 * 或者构造时传入要转发的监听器。
 */
open class DebouncedClickListener @JvmOverloads constructor(
    private val listener: View.OnClickListener? = null,
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no click has been accepted yet. Dropped clicks leave the time unchanged: with
        // clicks at 1000, 1300 and 1600 ms, the one at 1300 is dropped and the one at 1600 passes,
        // since 600 ≥ 500.
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL) return
        lastClickTime = now
        onDebouncedClick(v)
    }

    open fun onDebouncedClick(view: View?) {
        onSingleClick(view)
    }

    open fun onSingleClick(view: View?) {
        listener?.onClick(view)
    }

    companion object {
        const val INTERVAL = 500L
    }
}

/*
 * Holds a period, a background HandlerThread, an optional Handler and int-keyed tasks; as a
 * lifecycle observer it tears all of these down when the observed owner is destroyed.
 */
package com.fz.common.timer

import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class TaskTimer @JvmOverloads constructor(private var period: Long = 0) : LifecycleObserver {
    private var handler: Handler? = null
    private var started = false
    private var active = true
    private var handlerThread: HandlerThread = HandlerThread("TaskTimer")

    private val tasks: SparseArray<Runnable> = SparseArray()
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onStop() {
        tasks.clear()
        // A null token removes every pending callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
        handlerThread.quit()
        try {
            handlerThread.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        active = false
        started = false
    }
}

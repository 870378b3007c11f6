package com.im.sdk.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the root view's visible frame and reports the soft keyboard opening (with its height)
 * and closing.
 */
class SoftKeyBroadManager(private val activity: Activity, private val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    private val listeners = ArrayList<SoftKeyboardStateListener>()
    private var keyboardOpened = false

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.remove(listener)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        val keyboardHeight = screenHeight - rect.bottom
        // More than a quarter of the screen hidden means the keyboard is up.
        if (!keyboardOpened && keyboardHeight > screenHeight / 4) {
            keyboardOpened = true
            listeners.forEach { it.onSoftKeyboardOpened(keyboardHeight) }
        } else if (keyboardOpened && keyboardHeight < screenHeight / 4) {
            keyboardOpened = false
            listeners.forEach { it.onSoftKeyboardClosed() }
        }
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)

        fun onSoftKeyboardClosed() {}
    }
}

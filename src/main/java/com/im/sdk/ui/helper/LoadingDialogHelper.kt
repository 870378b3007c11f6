/*
 * Shows at most one loading dialog at a time on the host activity. show is ignored while a dialog
 * is tracked or the host is finishing. dismiss clears the tracked dialog so the next show creates
 * a new one.
 */
package com.im.sdk.ui.helper

import androidx.fragment.app.FragmentActivity
import com.im.sdk.ui.IMLoadingDialogFragment

/**
 * Shows and hides the chat's loading dialog; at most one is shown at a time.
 */
class LoadingDialogHelper(private var activity: FragmentActivity?) {
    private var dialog: IMLoadingDialogFragment? = null

    fun show() {
        val host = activity ?: return
        if (host.isFinishing || dialog != null) return
        val fragment = IMLoadingDialogFragment()
        dialog = fragment
        fragment.show(host.supportFragmentManager, TAG)
    }

    fun dismiss() {
        dialog?.let {
            // Dismissing with state loss allowed avoids an exception after the host has saved its
            // state. A dialog that was never added is simply forgotten.
            if (it.isAdded) it.dismissAllowingStateLoss()
        }
        dialog = null
    }

    fun onDestroy() {
        dismiss()
        activity = null
    }

    companion object {
        private const val TAG = "IMLoadingDialogFragment"
    }
}

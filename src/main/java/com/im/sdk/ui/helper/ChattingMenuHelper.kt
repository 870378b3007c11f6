package com.im.sdk.ui.helper

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.im.sdk.R
import com.im.sdk.SdkManager
import com.im.sdk.ui.ChattingActivity

/**
 * The chat's toolbar menu: "End chat" is shown while a talk is active and abandons it; the
 * result (119) reaches the activity through its SDK subscription.
 */
class ChattingMenuHelper(private var activity: ChattingActivity?, private var loadingDialogHelper: LoadingDialogHelper?) {
    private var showCancel = false

    fun setShowCancel(show: Boolean) {
        showCancel = show
    }

    fun onCreateMenu(menu: Menu, inflater: MenuInflater): Boolean {
        inflater.inflate(R.menu.im_menu_chatting, menu)
        return true
    }

    fun onPrepareMenu(menu: Menu): Boolean {
        menu.findItem(R.id.im_menu_end_chat)?.isVisible = showCancel
        return true
    }

    fun onItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.im_menu_end_chat) {
            val host = activity ?: return false
            loadingDialogHelper?.show()
            SdkManager.getSdkManager().abandon(host)
            return true
        }
        return false
    }

    fun onDestroy() {
        activity = null
        loadingDialogHelper = null
    }
}

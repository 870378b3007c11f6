/*
 * Reports through the callback whether notifications can be shown. It answers true at once when
 * they are already enabled. Otherwise, on API 33 and above it requests POST_NOTIFICATIONS; on
 * older versions it opens the notification settings and answers false.
 */
package com.valvato.app.rosegal.base

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.fz.common.permissions.DslPermissionManager
import com.fz.common.permissions.PermissionCallbacksDSL
import com.valvato.app.rosegal.util.NotificationUtils

/**
 * 请求通知权限
 */
internal fun FragmentActivity.requestNotificationPermission(callback: (Boolean) -> Unit) {
    if (NotificationUtils.isNotificationEnabled(this)) {
        callback(true)
        return
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val dsl = PermissionCallbacksDSL()
        dsl.onGranted { // 所有权限都通过了检查
            callback(true)
        }
        dsl.onNeverAskAgain { // 永久拒绝：用户选择了don't ask me anymore
            // A permanent denial sends the user to the settings screen, yet the callback still
            // receives false, since the result of that screen is not observed here.
            NotificationUtils.openNotificationSettings(this@requestNotificationPermission)
            callback(false)
        }
        dsl.onDenied { // denied：被拒
            callback(false)
        }
        DslPermissionManager.request(this, dsl, Manifest.permission.POST_NOTIFICATIONS)
    } else {
        NotificationUtils.openNotificationSettings(this)
        callback(false)
    }
}

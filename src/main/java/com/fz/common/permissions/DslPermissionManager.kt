/*
 * request resolves the host's FragmentActivity and keeps only the permissions not yet granted. If
 * any remain, it adds a headless PermissionFragment that carries them in its arguments and the
 * callback in a field. That fragment asks the system in onCreate. When the result comes back, it
 * removes itself and splits the denials into permanent and retryable ones. The three DSL overloads
 * only convert the DSL to a callback.
 */
package com.fz.common.permissions

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 运行时权限请求。host 为 FragmentActivity 或 Fragment；已全部授予时直接回调 onGranted，
 * 否则由一个不可见的 Fragment 发起请求并分发结果。
 */
object DslPermissionManager {

    @JvmStatic
    fun request(host: Any, callback: PermissionCallback, vararg permissions: String) {
        val activity = when (host) {
            is FragmentActivity -> host
            is Fragment -> host.activity
            else -> null
        }
        // A fragment not attached to an activity, any other host type, or a finishing activity
        // ends in onError before any permission is checked.
        if (activity == null || activity.isFinishing) {
            callback.onError(PermissionException("No FragmentActivity to request permissions from."))
            return
        }
        // Only missing permissions are requested; with no permissions passed, missing is empty and
        // onGranted runs at once.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        val fragment = PermissionFragment()
        fragment.callback = callback
        fragment.arguments = Bundle().apply { putStringArray(KEY_PERMISSIONS, missing.toTypedArray()) }
        // The callback lives only in the fragment instance, not in its arguments, so a fragment
        // recreated by the system has none.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    @JvmStatic
    fun request(host: Any, dsl: PermissionCallbacksDSL, vararg permissions: String) =
        request(host, dsl.toCallback(), *permissions)

    @JvmStatic
    fun requestPermissions(host: Any, dsl: PermissionCallbacksDSL, vararg permissions: String) =
        request(host, dsl.toCallback(), *permissions)

    @JvmStatic
    fun checkPermissions(host: Any, dsl: PermissionCallbacksDSL, vararg permissions: String) =
        request(host, dsl.toCallback(), *permissions)

    private const val TAG = "DslPermissionFragment"
    private const val KEY_PERMISSIONS = "permissions"
    private const val REQUEST_CODE = 0x5a

    class PermissionFragment : Fragment() {
        internal var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val permissions = arguments?.getStringArray(KEY_PERMISSIONS)
            if (callback == null || permissions == null) {
                // Recreated with its activity (rotation or process death): nobody is waiting for the result any more.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // A permission with no matching grant entry counts as denied.
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            val cb = callback
            // Clearing the callback before removal makes any second delivery return without
            // reporting again.
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (cb == null) return
            if (grantResults.isEmpty()) {
                // An interrupted request delivers empty arrays: nothing was granted.
                cb.onDenied(arguments?.getStringArray(KEY_PERMISSIONS)?.toList().orEmpty())
                return
            }
            if (denied.isEmpty()) {
                cb.onGranted()
                return
            }
            @Suppress("DEPRECATION")
            val permanently = denied.filter { !shouldShowRequestPermissionRationale(it) }
            if (permanently.isNotEmpty()) cb.onPermanentlyDenied(permanently)
            // Both callbacks can fire for one request: if CAMERA and MIC are denied and only MIC
            // is permanent, onPermanentlyDenied([MIC]) runs first, then onDenied([CAMERA]).
            if (permanently.size < denied.size) cb.onDenied(denied - permanently.toSet())
        }
    }
}

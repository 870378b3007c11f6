/*
 * PermissionCallback is the interface DslPermissionManager reports to. PermissionCallbacksDSL
 * collects optional lambdas and turns them into one callback through toCallback. An outcome whose
 * lambda was never set does nothing.
 */
package com.fz.common.permissions

/**
 * 权限请求结果。
 */
interface PermissionCallback {
    /** 全部权限已授予 */
    fun onGranted()

    /** 部分权限被拒绝 */
    fun onDenied(list: List<String>)

    /** 部分权限被永久拒绝（不再询问） */
    fun onPermanentlyDenied(list: List<String>)

    /** 无法发起请求 */
    fun onError(permissionException: PermissionException)
}

class PermissionException(message: String) : Exception(message)

/**
 * 以 DSL 方式设置权限回调。
 */
class PermissionCallbacksDSL {
    private var granted: (() -> Unit)? = null
    private var denied: ((List<String>) -> Unit)? = null
    private var neverAskAgain: ((List<String>) -> Unit)? = null
    private var error: ((PermissionException) -> Unit)? = null

    /**
     * Each setter replaces any earlier block, so only the last lambda registered for an outcome
     * runs.
     */
    fun onGranted(block: () -> Unit) {
        granted = block
    }

    fun onDenied(block: (List<String>) -> Unit) {
        denied = block
    }

    fun onNeverAskAgain(block: (List<String>) -> Unit) {
        neverAskAgain = block
    }

    fun onError(block: (PermissionException) -> Unit) {
        error = block
    }

    /**
     * The returned object reads the fields when it is called, so setters used after toCallback
     * still take effect.
     */
    internal fun toCallback(): PermissionCallback = object : PermissionCallback {
        override fun onGranted() {
            granted?.invoke()
        }

        override fun onDenied(list: List<String>) {
            denied?.invoke(list)
        }

        override fun onPermanentlyDenied(list: List<String>) {
            neverAskAgain?.invoke(list)
        }

        override fun onError(permissionException: PermissionException) {
            error?.invoke(permissionException)
        }
    }
}

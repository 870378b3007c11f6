/*
 * Exposes the log-and-return extension functions as static methods for Java callers. Each one
 * passes its value and lazy message through unchanged and returns that same value.
 */
package com.fz.common.utils

object Assertions {
    @JvmStatic
    fun <T : Any?> logErrorAndReturn(t: T, lazyMessage: () -> Any?): T {
        return t.logErrorAndReturn(lazyMessage)
    }

    @JvmStatic
    fun logErrorAndReturnInt(value: Int, lazyMessage: () -> Any?): Int {
        return value.logErrorAndReturnInt(lazyMessage)
    }

    @JvmStatic
    fun <T : Any?> logWarnAndReturn(t: T, lazyMessage: () -> Any?): T {
        return t.logWarnAndReturn(lazyMessage)
    }
}

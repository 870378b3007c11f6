/*
 * Runs a suspending block on the IO dispatcher between two main-thread callbacks: onStart before
 * it and onFinished after it, with the result.
 */
package com.valvato.app.rosegal.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AsyncTaskManager {
    fun <T> executeAsync(block: suspend () -> T?, onStart: () -> Unit, onFinished: (T?) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            onStart()

            val result = withContext(Dispatchers.IO) {
                try {
                    block()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any Exception thrown by block becomes a null result, so onFinished cannot
                    // tell a failure from a block that returned null.
                    null
                }
            }

            onFinished(result)
        }
    }
}

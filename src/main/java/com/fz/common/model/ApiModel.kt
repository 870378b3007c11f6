/*
 * launchApi creates an ApiModel and lets the block register request, onSuccess and onError. It
 * then runs execute in the owner's lifecycleScope, so the call is cancelled when the owner is
 * destroyed. Only the request runs on Dispatchers.IO; both callbacks run back on the launching
 * dispatcher.
 */
package com.fz.common.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 一次接口调用：request 在 IO 线程执行，结果交给 onSuccess，异常交给 onError（都在调用方线程）。
 */
class ApiModel<T> {
    private var request: (suspend () -> T)? = null
    private var success: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null

    fun request(block: suspend () -> T) {
        request = block
    }

    fun onSuccess(block: (T) -> Unit) {
        success = block
    }

    fun onError(block: (Throwable) -> Unit) {
        error = block
    }

    suspend fun execute() {
        // Without a registered request, execute returns and neither callback runs.
        val call = request ?: return
        val result = try {
            withContext(Dispatchers.IO) { call() }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops, instead of being reported through
            // onError.
            if (e is CancellationException) throw e
            e.printStackTrace()
            error?.invoke(e)
            return
        }
        // Sits outside the try, so an exception thrown by the success block is not passed to
        // onError.
        success?.invoke(result)
    }
}

/**
 * 在 owner 的生命周期内执行一次接口调用，owner 销毁时取消。
 */
fun <T> LifecycleOwner.launchApi(block: (ApiModel<T>) -> Unit): Job = lifecycleScope.launch {
    val model = ApiModel<T>()
    block(model)
    model.execute()
}

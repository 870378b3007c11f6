/*
 * Resource holds one of three states with optional data or error. launchRequest runs on Main in
 * viewModelScope. It posts loading, then either success with the block's result computed on IO, or
 * error with the caught exception. Observers normally see two values per request.
 */
package com.fz.common.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 请求状态与数据。
 */
class Resource<T> private constructor(private val status: Int, private val data: T?, val error: Throwable?) {

    fun isLoading(): Boolean = status == LOADING

    fun isSuccess(): Boolean = status == SUCCESS

    fun isError(): Boolean = status == ERROR

    fun getData(): T? = data

    companion object {
        private const val LOADING = 0
        private const val SUCCESS = 1
        private const val ERROR = 2

        @JvmStatic
        fun <T> loading(): Resource<T> = Resource(LOADING, null, null)

        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(SUCCESS, data, null)

        @JvmStatic
        fun <T> error(error: Throwable?): Resource<T> = Resource(ERROR, null, error)
    }
}

/**
 * 在 IO 线程执行 block，把加载中、成功（返回值）或失败依次发到 liveData。
 */
fun <T> ViewModel.launchRequest(liveData: MutableLiveData<Resource<T>>, block: suspend CoroutineScope.() -> T): Job =
    viewModelScope.launch(Dispatchers.Main) {
        liveData.value = Resource.loading()
        // The assignment happens on Main after withContext returns, so setting value directly
        // rather than posting is valid here.
        liveData.value = try {
            Resource.success(withContext(Dispatchers.IO) { block() })
        } catch (e: Exception) {
            // Rethrowing cancellation leaves loading as the last value when the ViewModel is
            // cleared mid-request.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Resource.error(e)
        }
    }

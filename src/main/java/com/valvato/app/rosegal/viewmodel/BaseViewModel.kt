/*
 * Base view model that runs coroutine work in viewModelScope, with an optional loading dialog and
 * exceptions swallowed. executeTask launches on Main and shows or hides the dialog only when the
 * host is an RGBaseActivity. sendRequest moves a call to IO and turns any exception into null, so
 * callers must check for null.
 */
package com.valvato.app.rosegal.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvato.app.rosegal.base.RGBaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    private fun hideLoading(activity: FragmentActivity?) {
        if (activity is RGBaseActivity) {
            activity.dismissLoadingDialog()
        }
    }

    private fun showLoading(activity: FragmentActivity?) {
        if (activity is RGBaseActivity) {
            activity.showLoadingDialog()
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Exceptions from block are printed, not rethrown. The dismiss in finally runs even when
     * showLoading was false, but only while the coroutine is still active, so a cancelled task
     * skips it.
     */
    fun executeTask(
        context: FragmentActivity? = null,
        showLoading: Boolean = false,
        block: suspend CoroutineScope.() -> Unit
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                if (showLoading) {
                    this@BaseViewModel.showLoading(context)
                }
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (isActive) {
                    hideLoading(context)
                }
            }
        }

    }

    fun launchRequest(block: suspend CoroutineScope.() -> Unit) = executeTask(block = block)

    suspend fun <T> sendRequest(call: suspend () -> T): T? {
        return withContext(Dispatchers.IO) {
            try {
                call()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}

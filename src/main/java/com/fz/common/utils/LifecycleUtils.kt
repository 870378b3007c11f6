/*
 * Static entry point that lets Java callers start owner.launchApi with a block receiving ApiModel.
 * It returns the Job of the started coroutine.
 */
package com.fz.common.utils

import androidx.lifecycle.LifecycleOwner
import com.fz.common.model.ApiModel
import com.fz.common.model.launchApi
import kotlinx.coroutines.Job

object LifecycleUtils {
    /**
     * 提供生命周期感知的Api协程函数
     */
    @JvmStatic
    fun <T> launchApi(owner: LifecycleOwner, block: (ApiModel<T>) -> Unit): Job {
        return owner.launchApi(block)
    }
}

package com.fz.common.utils

import androidx.lifecycle.u_2
import com.fz.common.model.ApiModel
import kotlinx.coroutines.n1

object LifecycleUtils {
    /**
     * 提供生命周期感知的Api协程函数
     */
    @JvmStatic
    fun <T> launchApi(owner: u_2, block: (ApiModel<T>) -> Unit): n1 {
        return owner.launchApi(block)
    }
}

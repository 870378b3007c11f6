/*
 * Configures a fresh ApiModel with the given block and then calls execute, inside lifecycleScope.
 * whenCreated holds this back until the owner is at least CREATED. The returned Job can cancel the
 * request.
 */
@file:JvmName("LifecycleOwnerExt")
@file:JvmMultifileClass

package com.fz.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import com.fz.common.model.ApiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.apiWithAsyncCreated(api: ApiModel<T>.() -> Unit): Job =
    lifecycleScope.launch {
        whenCreated {
            val model = ApiModel<T>()
            model.api()
            model.execute()
        }
    }

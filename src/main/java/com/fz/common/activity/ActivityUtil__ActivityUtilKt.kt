/*
 * Runs the caller-configured ApiModel inside lifecycleScope once the activity is at least CREATED;
 * the returned Job lets the caller cancel it.
 */
package com.fz.common.activity

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import com.fz.common.model.ApiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun <T> ComponentActivity.apiWithAsyncCreated(api: ApiModel<T>.() -> Unit): Job {
    val apiModel = lifecycleScope.launch {
        whenCreated {
            val x = ApiModel<T>()
            api.invoke(x)
            x.execute()
        }
    }

    return apiModel
}

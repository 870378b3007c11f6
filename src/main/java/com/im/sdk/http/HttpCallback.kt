package com.im.sdk.http

import com.fz.gson.GsonProvider
import com.im.sdk.IMSdk
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Parses the response body into the type argument of the (anonymous) subclass and reports the
 * result on the main thread. Responses that arrive before the SDK is initialised are dropped.
 */
abstract class HttpCallback<T> : IHttpCallback {

    abstract fun onSuccess(httpResponse: T)

    abstract fun onFailure(e: Exception)

    private fun entityType(): Type {
        val superClass = javaClass.genericSuperclass
        return (superClass as ParameterizedType).actualTypeArguments[0]
    }

    override fun onResponse(response: String?) {
        if (!IMSdk.isInitialize()) return
        try {
            val entity: T? = GsonProvider.getGson().fromJson<T>(response, entityType())
            if (entity == null) {
                IMSdk.postMain { onFailure(Exception("Empty response")) }
            } else {
                IMSdk.postMain { onSuccess(entity) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IMSdk.postMain { onFailure(e) }
        }
    }

    override fun onError(e: Exception) {
        IMSdk.postMain { onFailure(e) }
    }
}

package com.im.sdk.http

/**
 * Raw outcome of an HTTP call: the response body, or the transport error.
 */
interface IHttpCallback {
    fun onResponse(response: String?)

    fun onError(e: Exception)
}

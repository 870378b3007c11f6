/*
 * Declares the HTTP transport as methods that return nothing and report only through an
 * IHttpCallback. Each verb comes with and without a nullable headers map. The Sync variants are
 * separate methods with the same parameters.
 */
package com.im.sdk.http

/**
 * HTTP transport of the SDK (OkHttpProcess by default, swapped through HttpProcessHelper).
 */
interface IHttpProcess {
    fun get(url: String, params: Map<String, *>, callback: IHttpCallback)

    fun get(url: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback)

    fun getSync(url: String, params: Map<String, *>, callback: IHttpCallback)

    fun getSync(url: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback)

    fun post(url: String, contentType: String, params: Map<String, *>, callback: IHttpCallback)

    fun post(url: String, contentType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback)

    /**
     * Unlike the other post overloads, params is any object and headers cannot be null, so a
     * caller with no headers passes an empty map.
     */
    fun post(url: String, contentType: String, params: Any, headers: Map<String, String>, callback: IHttpCallback)

    fun postSync(url: String, mediaType: String, params: Map<String, *>, callback: IHttpCallback)

    fun postSync(url: String, contentType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback)

    fun uploadFile(url: String, mediaType: String, params: Map<String, *>, callback: IHttpCallback)

    fun uploadFile(url: String, mediaType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback)
}

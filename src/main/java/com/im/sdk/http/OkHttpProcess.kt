/*
 * Adapts OkHttp to the IHttpProcess contract: each get, post and upload overload turns a URL, a
 * parameter map or object and optional headers into an OkHttp Request, then reports the outcome
 * through IHttpCallback. The request-building steps run in a fixed order: pick the media type,
 * build the body or query string, set the URL and method, then applyHeaders, which also calls
 * build(). The asynchronous variants enqueue on the shared httpClient and call back on OkHttp's
 * threads. The Sync variants block on execute() and call back on the caller's thread. The
 * overloads without headers pass null.
 */
package com.im.sdk.http

import com.fz.gson.GsonProvider
import com.google.gson.Gson
import com.im.sdk.IMSdk
import okhttp3.MultipartBody
import app.utils.StringUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * OkHttp 实现.
 */
class OkHttpProcess constructor(/** HttpClient */ val httpClient: OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(NetLoggingInterceptor(IMSdk.LOG_LEVEL))
    .connectTimeout(15, TimeUnit.SECONDS) // 链接超时
    .readTimeout(15, TimeUnit.SECONDS) // 读取超时时间
    .writeTimeout(15, TimeUnit.SECONDS) // 写入超时时间
    .build()) : IHttpProcess {

    /** JSON 转换 */
    private val gson: Gson = GsonProvider.createDefaultGson()

    override fun get(
        url: String,
        params: Map<String, *>,
        callback: IHttpCallback
    ) {
        get(url, params, null, callback)
    }

    override fun get(
        url: String,
        params: Map<String, *>,
        headers: Map<String, String>?,
        callback: IHttpCallback
    ) {
        val reqBuider = Request.Builder()
        reqBuider.url(buildUrl(url, params))
        reqBuider.get()
        val request = applyHeaders(reqBuider, headers)
        // 不考虑多线程环境下 call 线程安全
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            // Forwards the body text for any HTTP status, because isSuccessful is not checked
            // here. Only transport failures reach onError.
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(response.body!!.string())
            }
        })
    }

    override fun getSync(
        url: String,
        params: Map<String, *>,
        callback: IHttpCallback
    ) {
        getSync(url, params, null, callback)
    }

    override fun getSync(
        url: String,
        params: Map<String, *>,
        headers: Map<String, String>?,
        callback: IHttpCallback
    ) {
        val reqBuider = Request.Builder()
        reqBuider.url(buildUrl(url, params))
        reqBuider.get()
        val request = applyHeaders(reqBuider, headers)

        // 不考虑多线程环境下 call 线程安全
        var isSuccess = false
        var response: Response? = null
        var responseStr: String? = null
        var failure: Exception? = null
        // On a non-2xx status the response is closed without reading the body, and its status
        // message becomes the error text. An IOException from execute() or from reading the body
        // is kept as failure, so it is passed through unchanged.
        try {
            response = httpClient.newCall(request).execute()
            isSuccess = response != null && response.isSuccessful
            responseStr = if (isSuccess) {
                response?.body?.string()
            } else {
                response?.close()
                response?.message
            }
        } catch (e: IOException) {
            e.printStackTrace()
            isSuccess = false
            failure = e
        } finally {
            // 在finally中写不在try中写
            if (!isSuccess) {
                // Running the callback in finally means exactly one of onError or onResponse
                // fires, whether the call succeeded, got a bad status or threw an IOException.
                callback.onError(failure ?: Exception(responseStr))
            } else {
                callback.onResponse(responseStr)
            }
        }
    }

    override fun post(
        url: String,
        contentType: String,
        params: Map<String, *>,
        callback: IHttpCallback
    ) {
        post(url, contentType, params, null, callback)
    }

    override fun post(
        url: String,
        contentType: String,
        params: Map<String, *>,
        headers: Map<String, String>?,
        callback: IHttpCallback
    ) {
        val mediaType = parseMediaType(contentType)
        // The match is against the exact string, so "application/x-www-form-urlencoded;
        // charset=utf-8" fails it and the params go out as JSON under that type. An empty
        // contentType becomes application/json.
        val reqBody: RequestBody = if ("application/x-www-form-urlencoded" == mediaType.toString()) {
            buildFormBody(params)
        } else {
            val jsonParams = gson.toJson(params)
            jsonParams.toRequestBody(mediaType)
        }
        val reqBuilder = Request.Builder()
        reqBuilder.url(url)
        reqBuilder.post(reqBody)
        val request = applyHeaders(reqBuilder, headers)
        // 不考虑多线程环境下 call 线程安全
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(response.body!!.string())
            }
        })
    }

    /**
     * Unlike the map overloads, headers are required here, and the body may be any object. In form
     * mode, buildBodyFromObject reads the object's fields; otherwise Gson serializes the whole
     * object.
     */
    override fun post(
        url: String,
        contentType: String,
        params: Any,
        headers: Map<String, String>,
        callback: IHttpCallback
    ) {
        val mediaType = parseMediaType(contentType)
        val reqBody: RequestBody = if ("application/x-www-form-urlencoded" == mediaType.toString()) {
            buildBodyFromObject(params)
        } else {
            val jsonParams = gson.toJson(params)
            jsonParams.toRequestBody(mediaType)
        }
        val reqBuilder = Request.Builder()
        reqBuilder.url(url)
        reqBuilder.post(reqBody)
        val request = applyHeaders(reqBuilder, headers)
        // 不考虑多线程环境下 call 线程安全
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // As in get, the body is forwarded whatever the status code.
                callback.onResponse(response.body!!.string())
            }
        })
    }

    override fun postSync(url: String,
                          mediaType: String,
                          params: Map<String, *>,
                          callback: IHttpCallback) {
        postSync(url, mediaType, params, null, callback)
    }

    override fun postSync(url: String,
                          contentType: String,
                          params: Map<String, *>,
                          headers: Map<String, String>?,
                          callback: IHttpCallback) {
        val mediaType = parseMediaType(contentType)
        val reqBody: RequestBody = if ("application/x-www-form-urlencoded" == mediaType.toString()) {
            buildFormBody(params)
        } else {
            val jsonParams = gson.toJson(params)
            jsonParams.toRequestBody(mediaType)
        }
        val reqBuilder = Request.Builder()
        reqBuilder.url(url)
        reqBuilder.post(reqBody)
        val request = applyHeaders(reqBuilder, headers)
        // 不考虑多线程环境下 call 线程安全
        var isSuccess = false
        var response: Response? = null
        var responseStr: String? = null
        // Unlike getSync, every error reaches the callback as a new Exception holding only a
        // message. That message is the IOException's message or the HTTP status message, so the
        // original exception type and cause are lost.
        try {
            response = httpClient.newCall(request).execute()
            isSuccess = response != null && response.isSuccessful
            responseStr = if (isSuccess) {
                response?.body!!.string()
            } else {
                response?.close()
                response?.message
            }
        } catch (e: IOException) {
            e.printStackTrace()
            isSuccess = false
            responseStr = e.message
        } finally {
            if (!isSuccess) {
                callback.onError(Exception(responseStr))
            } else {
                callback.onResponse(responseStr)
            }
        }
    }

    override fun uploadFile(url: String,
                            mediaType : String,
                            params: Map<String, *>,
                            callback: IHttpCallback) {
        uploadFile(url, mediaType, params, null, callback)
    }

    override fun uploadFile(
        url: String,
        mediaType : String,
        params: Map<String, *>,
        headers: Map<String, String>?,
        callback: IHttpCallback
    ) {
        // Every File part gets the same media type. An empty mediaType makes the files
        // application/json.
        val body = buildMultipartBody(parseMediaType(mediaType), params)
        val reqBuilder = Request.Builder()
            .url(url)
            .post(body)
        val request = applyHeaders(reqBuilder, headers)
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body text goes to onResponse for any status code, and a missing body arrives
                // as null.
                val result = response.body?.string()
                callback.onResponse(result)
            }
        })
    }

    /** ============================ private methods ============================ */
    /**
     * 解析 MediaType
     */
    private fun parseMediaType(type : String?): MediaType {
        return (if (type.isNullOrEmpty()) "application/json" else type).toMediaType()
    }

    /**
     * 构建 MultipartBody
     */
    private fun buildMultipartBody(mediaType: MediaType, map: Map<String, *>): RequestBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        for (key in map.keys) {
            // Files become file parts named after File.name. Strings become plain fields. Anything
            // else, including null, is serialized by Gson, so 5 becomes "5" and null becomes
            // "null".
            when (val obj = map[key]) {
                is File -> {
                    val file = obj
                    builder.addFormDataPart(key, file.name, file.asRequestBody(mediaType))
                }
                is String -> {
                    builder.addFormDataPart(key, obj.toString())
                }
                else -> {
                    builder.addFormDataPart(key, gson.toJson(obj))
                }
            }
        }
        return builder.build()
    }

    /**
     * 动态构建 FormBody
     * map 的 key 为请求参数名，value 为请求参数值.
     * value 支持普通类型和对象，对象序列化时通过 gson 获得 json 字符串
     */
    private fun buildFormBody(params: Map<String, *>?): RequestBody {
        val builder = FormBody.Builder()
        if (params != null && !params.isEmpty()) {
            for (key in params.keys) {
                val value = params[key]
                // Non-String values are sent as their JSON text. For example, a value of listOf(1,
                // 2) is sent as "[1,2]" and true as "true". Null or empty params give an empty
                // form body.
                if (value is String) {
                    builder.add(key, value.toString())
                } else {
                    builder.add(key, gson.toJson(value)) // 对象类型
                }
            }
        }
        return builder.build()
    }

    /**
     * 根据对象动态构建 FormBody
     * object 可以为 Map 对象，Map 对象交给 buildFormBody 处理
     * 普通对象，通过反射构建 FormBody 的参数
     */
    private fun buildBodyFromObject(params: Any?): RequestBody {
        if (params is Map<*, *>) {
            // The cast is unchecked. A map whose keys are not Strings fails only when
            // buildFormBody reads them.
            return buildFormBody(params as Map<String, *>)
        }
        val builder = FormBody.Builder()
        if (params != null) {
            // declaredFields returns only fields declared on the object's own class, not inherited
            // ones. Each value is sent through toString(), so null fields appear as "null". A
            // field that throws is printed and skipped, and the rest are still added.
            val fields = params.javaClass.declaredFields
            for (field in fields) {
                try {
                    field.isAccessible = true
                    val value = field[params] // 属性值
                    val key = field.name
                    builder.add(key, value.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return builder.build()
    }

    /**
     * 添加 Header Map
     */
    private fun applyHeaders(builder: Request.Builder, headers: Map<String, String>?): Request {
        // Headers with null or empty values are dropped. addHeader appends rather than replaces,
        // so keys already on the builder stay. Because this method calls build(), it must run
        // after the URL and body are set.
        if (headers != null && !headers.isEmpty()) {
            for (key in headers.keys) {
                val value = headers[key]
                if (StringUtil.isNotEmpty(value)) {
                    builder.addHeader(key, value!!)
                }
            }
        }
        return builder.build()
    }

    /**
     * 拼接 url
     */
    private fun buildUrl(url: String, params: Map<String, *>?): String {
        if (params == null || params.isEmpty()) {
            return url
        }
        val urlBuilder = StringBuilder(url)
        val index = urlBuilder.indexOf("?")
        if (index <= 0) {
            urlBuilder.append("?")
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            urlBuilder.append("&")
        }
        for (key in params.keys) {
            val value = params[key]
            urlBuilder.append(key).append("=").append(value).append("&")
        }
        // 去掉最后一个 "&"
        urlBuilder.deleteCharAt(urlBuilder.length - 1)
        // The trailing "&" removed just above is always present, because the early return
        // guarantees at least one parameter was appended.
        return urlBuilder.toString()
    }
}

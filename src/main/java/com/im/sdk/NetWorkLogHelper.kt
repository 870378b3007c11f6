/*
 * Builds debug records of socket exchanges and posts them as JSON to a log server, only while
 * IMSdk.logEnabled is true. logPayload turns request and response objects into strings, adds a URL
 * with the token masked, and hands them to logSocketExchange. logSocketExchange adds header text
 * and an HTML-escaped response, then sendLogToServer assembles the JSON and enqueues the POST on
 * the helper's OkHttpClient. The Inner object keeps one helper, which instance() returns, and
 * upload results are only logged.
 */
package com.im.sdk

import android.os.Build
import android.text.Html
import android.text.TextUtils
import app.utils.LogUtil
import logging.ImLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NetWorkLogHelper {

    private val client = OkHttpClient()

    fun logPayload(tag: String?, request: Any?, resultObj: Any?) {
        if (IMSdk.logEnabled) {
            // the access token is masked so that it does not end up in the uploaded log
            val url = IMSdk.baseUrl + "?accessToken=" + "***"
            // Null request or response objects are replaced by fixed placeholder text rather than
            // skipped.
            val params = request?.toString() ?: "Request is Null."
            val result = resultObj?.toString() ?: "Response is Null."
            logSocketExchange(url, tag, params, result)
        }
    }


    /**
     * requestHeaderTag is the header text plus the raw params, and responseHeaderTag is the
     * escaped result. Both header builders are null and timing is 0 for socket logs.
     */
    fun logSocketExchange(url: String, tag: String?, param: String, result: String) {
        if (IMSdk.logEnabled) {
            val request = "Socket ID:$tag" + "\n" +
                    "Socket\u8bf7\u6c42\u5730\u5740\uff1a" + "\n" +
                    url + "\n" +
                    "\u8bf7\u6c42\u53c2\u6570:" + "\n"

            sendLogToServer(url, null,
                    StringBuilder(request).append(param),
                    param,
                    null,
                    StringBuilder(Html.escapeHtml(result)),
                    result, 0L)

        }
    }

    /**
     * 上传本次请求的数据到日志服务器
     *
     * @param url               本次请求，或socket监听时Api事件
     * @param requestHeader     request 请求头
     * @param requestHeaderTag  request header tag
     * @param requestParams     请求参数
     * @param responseHeader    response header
     * @param responseHeaderTag response header tag
     * @param responseTag       返回参数
     */
    private fun sendLogToServer(url: String, requestHeader: StringBuilder?, requestHeaderTag: StringBuilder,
                                requestParams: String, responseHeader: StringBuilder?, responseHeaderTag: StringBuilder,
                                responseTag: String, timing: Long) {
        val logcatIp = IMSdk.getLogcatIp()
        // An empty configured host falls back to a fixed default. The upload always goes to port
        // 8090 over https.
        val ip = if (TextUtils.isEmpty(logcatIp)) {
            "203.0.113.10"
        } else {
            logcatIp
        }
        val serverPath = "https://$ip:8090/pullLogcat"

        try {
            val tagName = IMSdk.getLogcatTag()
            // Without a configured tag, the device model prefixes the body.
            val tag = if (TextUtils.isEmpty(tagName)) {
                Build.MODEL
            } else {
                tagName
            }

            // Pattern formatting uses the device's default locale and time zone.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val timestamp = format.format(Date(System.currentTimeMillis()))

            // The body concatenates the tag, the request text and the escaped response, so it
            // repeats what the request and response fields below also carry.
            val body = tag + ": " + StringBuilder().append(requestHeaderTag).append(responseHeaderTag)

            val json = JSONObject()
            json.put("body", body)
            json.put("timestamp", timestamp)
            // With org.json, putting a null value removes the key, so both header fields are left
            // out when they are null.
            json.put("requestHeader", requestHeader)
            json.put("responseHeader", responseHeader)
            json.put("level", "android-" + Build.MODEL + "-" + Build.VERSION.RELEASE + "-" + Locale.getDefault().language)
            json.put("appName", "ImSDK")
            json.put("platform", "Android-ImSDK")
            json.put("url", url)
            json.put("request", requestParams)
            json.put("response", responseTag)
            json.put("device", Build.MODEL + "-" + Build.VERSION.RELEASE)
            json.put("domain", "Android-ImSDK")
            json.put("version", 1.0)
            json.put("feeTime", timing)

            ImLogger.e("NetLoggingInterceptor>>>$json")

            val requestBody = RequestBody.create(JSON_TYPE, json.toString())
            val request = Request.Builder().url(serverPath).post(requestBody).build()

            // Enqueued asynchronously; a failed upload is only logged by ResponseCallback and is
            // never retried.
            client.newCall(request).enqueue(ResponseCallback())
        } catch (e: Exception) {
            // Errors while building the request are printed and dropped.
            e.printStackTrace()
        }
    }

    class ResponseCallback : Callback {

        override fun onFailure(call: Call, e: IOException) {
            LogUtil.d("NetLoggingInterceptor>>>error:${e.message}")
        }

        override fun onResponse(call: Call, response: Response) {
            LogUtil.d("NetLoggingInterceptor>>>log:$response")
        }
    }

    /**
     * Kotlin initializes the object on first access, so the helper and its client are created
     * once.
     */
    private object Inner {
        private var helper: NetWorkLogHelper = NetWorkLogHelper()
        fun getHelper(): NetWorkLogHelper = helper
    }

    companion object {
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

        @JvmStatic
        fun instance(): NetWorkLogHelper = Inner.getHelper()
    }

}

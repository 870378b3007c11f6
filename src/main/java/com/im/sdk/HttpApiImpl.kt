/*
 * Sends the chat SDK's HTTP requests. Request methods that depend on session state first check it
 * on IMSdk, then build a parameter map with a "type" field and post it through postApiRequest,
 * postAiRequest or HttpProcessHelper's upload. Replies arrive on an HttpCallback, and
 * handleResponse turns each one into a single listener.call carrying a fixed integer event code
 * plus either the response data or an Exception. When a check fails, the listener gets that code
 * with a null error and nothing is sent. IMSdk fields such as nickName, email, webSiteId,
 * curSessionId and serviceAccessToken must be set before the methods that read them run.
 */
package com.im.sdk

import android.os.Build
import android.util.Log

import fileutil.FileUtils

import com.im.sdk.bean.AccessTokenBean
import com.im.sdk.bean.CheckVisitorSurveyBean
import com.im.sdk.bean.FileExistBean
import com.im.sdk.bean.HttpResponse
import com.im.sdk.bean.InitWebSiteBean
import com.im.sdk.bean.MessagesResponse
import com.im.sdk.bean.VisitorTypeBean
import com.im.sdk.bean.ai.OrderListResponse
import com.im.sdk.bean.website.WebSiteBean
import com.im.sdk.http.HttpCallback
import com.im.sdk.http.HttpProcessHelper
import com.im.sdk.intf.Callback
import app.utils.LogUtil
import com.im.sdk.utils.AiRequestUtil
import com.im.sdk.utils.getDeviceId
import com.im.sdk.utils.ImUtils

import app.utils.StringUtil

import java.io.File

/**
 * Holds no state of its own; every input comes from the arguments or from IMSdk.
 */
class HttpApiImpl : IHttpApi {

    override fun requestAccessToken(skillId: String, skillName: String, listener: Callback?) {
        // All three values are sent below; if any is null or empty, the listener gets code 131
        // with no error and no request goes out.
        if (IMSdk.nickName.isNullOrEmpty() ||
            IMSdk.email.isNullOrEmpty() || IMSdk.webSiteId.isNullOrEmpty()
        ) {
            listener?.call(131, null)
            Log.e("", "token or session is null")
            return
        }

        // Pre-chat survey answers as "question|answer" strings, and the two "New question|"
        // entries carry an empty answer. With skillName "Billing", the second item becomes "How
        // can we help you?|Billing".
        val itemList = mutableListOf<String>().apply {
            add("New question|")
            add("How can we help you?|$skillName")
            add("Email Address*|${IMSdk.email}")
            add("What is your name?*|${IMSdk.nickName}")
            add("New question|")
        }

        val param = mutableMapOf<String, Any>().apply {
            put("accessToken", "eyHfiEjgIsEMSaB1WrWiAiX6kIC1ZddABLL1")
            put("type", "GetVisitorToken")
            put("name", IMSdk.nickName)
            put("email", IMSdk.email)
            put("skillId", skillId)
            put("webSiteId", IMSdk.webSiteId)
            // referer and ai_version are optional keys, sent only when StringUtil reports them
            // non-empty.
            if (StringUtil.isNotEmpty(IMSdk.referer)) {
                put("referer", IMSdk.referer)
            }
            put("prechat_survey", itemList)
            if (StringUtil.isNotEmpty(IMSdk.AI_VERSION)) {
                put("ai_version", IMSdk.AI_VERSION)
            }
        }
        // The path is relative, so resolveUrl prefixes IMSdk.API_HOST; on success the
        // AccessTokenBean reaches the listener as the third call argument.
        postApiRequest("oauth/accessToken", param, object :
            HttpCallback<HttpResponse<AccessTokenBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<AccessTokenBean>) {
                LogUtil.d("HttpApiImpl>>>AccessTokenBean:$httpResponse")
                handleResponse(listener, 131, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                LogUtil.e("HttpApiImpl>>>onFailure:" + e.message)
                listener?.call(131, e)
            }

        })
    }

    override fun requestMessages(endMsgTime: Long, listener: Callback?) {
        // Both the session id and the service token are needed; without either, the listener gets
        // code 0 and no request goes out.
        if (IMSdk.curSessionId.isNullOrEmpty() || IMSdk.serviceAccessToken.isNullOrEmpty()) {
            listener?.call(0, null)
            return
        }

        val param = mutableMapOf<String, Any>().apply {
            put("accessToken", IMSdk.serviceAccessToken)
            put("type", "getMessageList")
            put("curSessionId", IMSdk.curSessionId)
            // Zero or a negative value leaves out the since key. For example, endMsgTime 5000
            // sends since=5000, while 0 sends no since at all.
            if (endMsgTime > 0) {
                put("since", endMsgTime)
            }
        }
        // Map minus a key builds a copy without accessToken, so the token stays out of the log
        // while the map that is sent keeps it.
        LogUtil.d("requestMessages>>>>endMsgTime:$endMsgTime,param:${param - "accessToken"}")
        postApiRequest(
            "message",
            param,
            object : HttpCallback<HttpResponse<MessagesResponse>>() {
                override fun onSuccess(httpResponse: HttpResponse<MessagesResponse>) {
                    LogUtil.d("requestMessages>>>onSuccess:$httpResponse")
                    // A successful response with non-null data passes its messages; anything else
                    // passes an error.
                    if (isSuccess(httpResponse)) {
                        val bean = httpResponse.data
                        if (bean != null) {
                            listener?.call(0, null, bean.messages)
                            return
                        }
                    }
                    val error = httpResponse.error
                    listener?.call(0, Exception(if (ImUtils.isEmpty(error)) "Request failed" else error), null)
                }

                override fun onFailure(e: Exception) {
                    e.printStackTrace()
                    listener?.call(0, e)
                    LogUtil.d("requestMessages>>>onFailure:" + e.message)
                }
            })
    }

    override fun requestEvaluate(content: String, isLiked: Boolean, starCount: Int, listener: Callback?) {
        // Maps starCount to the label the survey expects. Any value other than 1 to 4, such as 0
        // or 7, falls to "5(Excellent)", while csat below still sends the caller's number.
        val starText = when (starCount) {
            1 -> "1(Bad)"
            2 -> "2(Need Improvements)"
            3 -> "3(Average)"
            4 -> "4(Good)"
            else -> "5(Excellent)"
        }
        // The two rated answers are always present, and the free-text item is added only for
        // non-empty content, so the list holds 2 or 3 entries.
        val itemList = mutableListOf<String>().apply {
            add("Service Rating*|$starText")
            add("Did we resolve your issues in this chat session?*|${if (isLiked) "Yes" else "No"}")
            if (StringUtil.isNotEmpty(content)) {
                add("Please share us your feedback to help us escalate our service.(Not required)|$content")
            }
        }
        requestEvaluate(itemList, starCount, listener)
    }

    override fun requestEvaluate(array: List<String>, starCount: Int, listener: Callback?) {
        // Only curSessionId is checked, because this request does not read serviceAccessToken; a
        // missing session yields code 130 with no error.
        if (IMSdk.curSessionId.isNullOrEmpty()) {
            Log.e("", "session is null")
            listener?.call(130, null)
            return
        }

        val param = mutableMapOf<String, Any>().apply {
            put("survey", array)
            put("type", "postchat")
            put("curSessionId", IMSdk.curSessionId)
            // csat is sent as a string, so starCount 4 becomes "4".
            put("csat", starCount.toString())
            put("accessToken", "eyHfiEjgIsEMSaB1WrWiAiX6kIC1ZddABLL1")
        }
        LogUtil.d("HttpApiImpl>>>requestEvaluate:$param")
        // Any response type is accepted, and on success the listener receives whatever data field
        // the response holds.
        postApiRequest("survey", param, object : HttpCallback<HttpResponse<*>>() {
            override fun onSuccess(httpResponse: HttpResponse<*>) {
                LogUtil.d("HttpApiImpl>>>EvaluateBean:$httpResponse")
                handleResponse(listener, 130, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(130, e)
            }

        })
    }

    override fun requestAiOrders(listener: Callback?, page: Int, pageSize: Int) {
        // The request body comes entirely from AiRequestUtil.buildAiHttpRequest, which is given
        // the page number.
        val param = AiRequestUtil.buildAiHttpRequest(page)
        LogUtil.d("HttpApiImpl>>>requestAiOrders:$param")
        // An empty path makes resolveUrl return IMSdk.AI_HOST itself, so the post goes to that
        // host's base URL; results are reported under code 132.
        postAiRequest(
            "",
            param,
            object : HttpCallback<HttpResponse<OrderListResponse>>() {
                override fun onSuccess(httpResponse: HttpResponse<OrderListResponse>) {
                    LogUtil.d("HttpApiImpl>>>WebSiteBean:$httpResponse")
                    handleResponse(listener, 132, httpResponse)
                }

                override fun onFailure(e: Exception) {
                    LogUtil.d("HttpApiImpl>>>onFailure:$e")
                    listener?.call(132, e)
                }

            })
    }

    override fun requestHistoryToEmail(email: String, listener: Callback?) {
        // Needs both token and session; without either, the listener gets code 128 and nothing is
        // sent.
        if (IMSdk.serviceAccessToken.isNullOrEmpty() || IMSdk.curSessionId.isNullOrEmpty()) {
            Log.e("", "token or session is null")
            listener?.call(128, null)
            return
        }

        val param = mutableMapOf<String, Any>().apply {
            put("accessToken", IMSdk.serviceAccessToken)
            put("type", "sendMsgToEmail")
            put("email", email)
            put("curSessionId", IMSdk.curSessionId)
        }
        LogUtil.d("HttpApiImpl>>>requestHistoryToEmail:${param - "accessToken"}")

        // Shares the "survey" path with requestEvaluate and requestCheckVisitorSurvey and differs
        // from them only in its type value.
        postApiRequest("survey", param, object : HttpCallback<HttpResponse<*>>() {
            override fun onSuccess(httpResponse: HttpResponse<*>) {
                LogUtil.d("HttpApiImpl>>>SendEmailBean:$httpResponse")
                handleResponse(
                    listener,
                    128,
                    httpResponse
                )
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(128, e)
            }

        })
    }

    override fun requestVisitorType(listener: Callback?) {
        // Needs both token and session; without either, the listener gets code 126 and nothing is
        // sent.
        if (IMSdk.serviceAccessToken.isNullOrEmpty() || IMSdk.curSessionId.isNullOrEmpty()) {
            Log.e("", "token or session is null")
            listener?.call(126, null)
            return
        }

        val param = mutableMapOf<String, Any>().apply {
            put("accessToken", IMSdk.serviceAccessToken)
            put("type", "checkVisitorStatus")
            put("curSessionId", IMSdk.curSessionId)
        }
        LogUtil.d("HttpApiImpl>>>requestVisitorType:${param - "accessToken"}")

        postApiRequest("visitor", param, object : HttpCallback<HttpResponse<VisitorTypeBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<VisitorTypeBean>) {
                LogUtil.d("HttpApiImpl>>>VisitorTypeBean:$httpResponse")
                handleResponse(listener, 126, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(126, e)
            }

        })
    }

    override fun requestWebsiteInfo(listener: Callback?) {
        // No precondition check runs here, so webSiteId is sent exactly as it is currently set on
        // IMSdk.
        val param = mutableMapOf<String, Any>().apply {
            put("accessToken", "eyHfiEjgIsEMSaB1WrWiAiX6kIC1ZddABLL1")
            put("type", "GetWebSiteFacade")
            put("webSiteId", IMSdk.webSiteId)
        }
        LogUtil.d("HttpApiImpl>>>requestWebsiteInfo:$param")

        postApiRequest("webSite", param, object : HttpCallback<HttpResponse<WebSiteBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<WebSiteBean>) {
                LogUtil.d("HttpApiImpl>>>WebSiteBean:$httpResponse")
                handleResponse(listener, 124, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(124, e)
            }

        })
    }

    override fun uploadFile(
        content: HashMap<String, Any?>,
        msgid: String,
        file: File,
        listener: Callback?
    ) {
        // data holds the File itself and jsonData holds the caller's metadata map, both sent with
        // content type application/octet-stream.
        val param = mutableMapOf<String, Any>().apply {
            put("data", file)
            put("jsonData", content)
        }
        // Calls HttpProcessHelper.uploadFile directly with the full upload URL, so neither
        // resolveUrl nor the JSON headers of postApiRequest apply.
        HttpProcessHelper.instance.uploadFile(IMSdk.UPLOAD_HOST + "p/upload",
            "application/octet-stream",
            param,
            object : HttpCallback<HttpResponse<FileExistBean>>() {
                override fun onSuccess(httpResponse: HttpResponse<FileExistBean>) {
                    LogUtil.d("HttpApiImpl>>>FileExistBean:$httpResponse")
                    // Shares event code 127 with checkFileExist, so the listener sees the same
                    // code for both the check and the upload.
                    handleResponse(listener, 127, httpResponse)
                }

                override fun onFailure(e: Exception) {
                    LogUtil.d("HttpApiImpl>>>onFailure:$e")
                    listener?.call(127, e)
                }

            })
    }

    override fun requestCheckVisitorSurvey(listener: Callback?) {
        // Only the session is required; without it, the listener gets code 129 and no request goes
        // out.
        if (IMSdk.curSessionId.isNullOrEmpty()) {
            Log.e("", "session is null")
            listener?.call(129, null)
            return
        }

        val param = mutableMapOf<String, Any>().apply {
            put("type", "checkVisitorSurvey")
            put("curSessionId", IMSdk.curSessionId)
            put("accessToken", "eyHfiEjgIsEMSaB1WrWiAiX6kIC1ZddABLL1")
        }
        LogUtil.d("HttpApiImpl>>>requestCheckVisitorSurvey:$param")

        postApiRequest("survey", param, object : HttpCallback<HttpResponse<CheckVisitorSurveyBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<CheckVisitorSurveyBean>) {
                LogUtil.d("HttpApiImpl>>>CheckVisitorSurveyBean:$httpResponse")
                handleResponse(listener,
                    129,
                    httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(129, e)
            }

        })
    }

    override fun checkFileExist(outputFile: File?, msgid: String, listener: Callback?) {
        // A null context or a null file stops here with code 127 and no error, before the file is
        // read.
        if (IMSdk.context == null || outputFile == null) {
            Log.e("", "context is null")
            listener?.call(127, null)
            return
        }

        // Describes the local file. filesize and filechunksize both take the whole length in
        // bytes, so a 2048-byte file sends 2048 for each, and filemd5 is computed from the file's
        // contents by FileUtils.
        val data = mutableMapOf<String, Any>().apply {
            put("filename", outputFile.name)
            put("filesize", outputFile.length())
            put("filechunksize", outputFile.length())
            put("filemd5", FileUtils.getFileMd5(outputFile))
            // creator falls back to an empty string when getDeviceId returns null, because the map
            // holds only non-null values.
            put("creator", IMSdk.context.getDeviceId() ?: "")
            put("filepath", outputFile.path)
        }
        // The file description is nested under a single data key.
        val body = mutableMapOf<String, Any>().apply {
            put("data", data)
        }
        LogUtil.d("HttpApiImpl>>>requestHistoryToEmail:$body")

        // The full URL is passed, so resolveUrl keeps it as is when it starts with http instead of
        // prefixing API_HOST.
        postApiRequest(IMSdk.UPLOAD_HOST + "p/check_upload", body, object : HttpCallback<HttpResponse<FileExistBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<FileExistBean>) {
                LogUtil.d("HttpApiImpl>>>FileExistBean:$httpResponse")
                handleResponse(listener, 127, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(127, e)
            }

        })
    }

    /**
     * No precondition check runs here, and results are reported under 131, the same code
     * requestAccessToken uses.
     */
    override fun requestInitWebSite(listener: Callback?) {
        val param = mutableMapOf<String, Any>().apply {
            put("type", "InitWebSite")
            put("webSiteId", IMSdk.webSiteId)
            put("accessToken", "eyHfiEjgIsEMSaB1WrWiAiX6kIC1ZddABLL1")
        }
        LogUtil.d("HttpApiImpl>>>requestCheckVisitorSurvey:$param")

        postApiRequest("webSite", param, object : HttpCallback<HttpResponse<InitWebSiteBean>>() {
            override fun onSuccess(httpResponse: HttpResponse<InitWebSiteBean>) {
                LogUtil.d("HttpApiImpl>>>WebSiteBean:$httpResponse")
                handleResponse(listener, 131, httpResponse)
            }

            override fun onFailure(e: Exception) {
                LogUtil.d("HttpApiImpl>>>onFailure:$e")
                listener?.call(131, e, null)
            }
        })
    }

    /**
     * Resolves url against IMSdk.API_HOST and hands the params, the JSON content type and fixed
     * headers to HttpProcessHelper.post, which reports back through listener.
     */
    fun <T> postApiRequest(url: String, params: Map<String, Any>, listener: HttpCallback<T>) {
        val realUrl = resolveUrl(IMSdk.API_HOST, url)
        val headers: Map<String, String>? = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Cache-Control", "no-cache")
            // Built from the device model and Android release, so model "ABC" on release "13"
            // gives "ABC/Android/13".
            put("User-Agent", "${Build.MODEL}/Android/${Build.VERSION.RELEASE}")
        }
        HttpProcessHelper.instance.post(realUrl, "application/json", params,
            headers, listener)
    }

    /**
     * Works like postApiRequest but resolves against IMSdk.AI_HOST and accepts null values in
     * params.
     */
    fun <T> postAiRequest(url: String, params: Map<String, Any?>, listener: HttpCallback<T>) {
        val realUrl = resolveUrl(IMSdk.AI_HOST, url)
        val headers: Map<String, String>? = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Cache-Control", "no-cache")
            put("User-Agent", "${Build.MODEL}/Android/${Build.VERSION.RELEASE}")
        }
        HttpProcessHelper.instance.post(realUrl, "application/json", params,
            headers, listener)
    }

    // Prefixes the host unless the url is already absolute.
    fun resolveUrl(host: String, url: String): String {
        return if (url.startsWith("http")) url else "$host$url"
    }

    fun isSuccess(response: HttpResponse<*>?): Boolean {
        // A null response and a success flag that is false or null both count as failure.
        return response?.success == true
    }

    /**
     * Returns the same result as isSuccess; with a null listener nothing is reported and only that
     * Boolean remains.
     */
    fun handleResponse(listener: Callback?, eventType: Int, response: HttpResponse<*>): Boolean {
        if (listener == null) {
            return isSuccess(response)
        }
        if (isSuccess(response)) {
            // On success the response's data, which may itself be null, goes as the third argument
            // with a null error.
            listener.call(eventType, null, response.data)
            return true
        }
        val error = response.error
        // An error that ImUtils.isEmpty reports as empty is replaced by "Request failed", so the
        // Exception always carries a message.
        val errorMsg = if (ImUtils.isEmpty(error)) "Request failed" else error
        listener.call(eventType, Exception(errorMsg), null)
        return false
    }
}

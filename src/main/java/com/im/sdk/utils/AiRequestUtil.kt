/*
 * Builds the nested maps sent to the AI service as events, either wrapped for the socket or as a
 * full HTTP body. Calls layer outward: buildAiEventData makes the innermost map (an optional
 * formId plus any fields), and buildAiData wraps it under eventType submitForm as eventData. The
 * socket and HTTP builders then nest that under data with dataType event. The HTTP variant also
 * adds session, website, language, channel and a millisecond timestamp, read from IMSdk at call
 * time.
 */
package com.im.sdk.utils

import com.im.sdk.IMSdk
import app.utils.LogUtil
import app.utils.StringUtil

object AiRequestUtil {
    fun buildAiHttpRequest(page: Int): HashMap<String, Any?> {
        return buildAiHttpRequest("orderQueryForMail", page)
    }

    fun buildAiData(eventData: HashMap<String, Any?>): HashMap<String, Any?> {
        val eventMap = HashMap<String, Any?>()
        eventMap["eventType"] = "submitForm"
        eventMap["eventData"] = eventData
        return eventMap
    }
    fun buildAiSocketRequest(eventData: HashMap<String, Any?>): HashMap<String, Any?> {
        return buildAiSocketRequest("submitForm",eventData);
    }

    /**
     * Unlike buildAiSocketRequest(formId), this puts the given eventData in as is, without going
     * through buildAiEventData, so no formId is added.
     */
    fun buildAiSocketRequest(eventType: String,eventData: HashMap<String, Any?>): HashMap<String, Any?> {
        val eventMap = HashMap<String, Any?>()
        eventMap["eventType"] = eventType
        eventMap["eventData"] = eventData
        val dataMap = HashMap<String, Any?>()
        dataMap["data"] = eventMap
        dataMap["dataType"] = "event"
        return dataMap
    }
    fun buildAiEventData(formId: String, data: HashMap<String, Any?>): HashMap<String, Any?> {
        // Copies the caller's map so that adding formId leaves the input unchanged; formId is
        // added only when StringUtil.isNotEmpty accepts it.
        var eventMap = HashMap(data)
        if (StringUtil.isNotEmpty(formId)) {
            eventMap["formId"] = formId
        }
        return eventMap
    }
    /**
     * 通过formid构建AI接口事件数据
     */
    fun buildAiData(formId: String): HashMap<String, Any?> {
        return buildAiData(buildAiEventData(formId))
    }
    fun buildAiEventData(formId: String): HashMap<String, Any?> {
        return buildAiEventData(formId, HashMap<String, Any?>())
    }
    fun buildAiHttpRequest(formId: String, page: Int): HashMap<String, Any?> {
        val jsonObject = HashMap<String, Any?>()
        jsonObject["data"] = buildAiData(formId,page)
        jsonObject["curSessionId"] = IMSdk.curSessionId
        jsonObject["website"] = IMSdk.webSiteId
        jsonObject["channel"] = "livechat"
        jsonObject["language"] = IMSdk.language
        jsonObject["timestamp"] = System.currentTimeMillis()
        jsonObject["dataType"] = "event"
        LogUtil.d("HttpApiImpl>>>requestAiOrders:$jsonObject")
        return jsonObject
    }
    fun buildAiSocketRequest(formId: String): HashMap<String, Any?> {
        val dataMap = HashMap<String, Any?>()
        dataMap["data"] = buildAiData(formId)
        dataMap["dataType"] = "event"
        return dataMap
    }
    fun buildAiData(formId: String, page: Int): HashMap<String, Any?> {
        return buildAiData(buildAiEventData(formId,page))
    }
    fun buildAiEventData(formId: String, page: Int): HashMap<String, Any?> {
        val eventData = HashMap<String, Any?>()
        eventData["actionCode"] = "checkMore" //调用接口对应的actionCode
        // Page 0 and page 1 both request page 1; other values, including negatives, pass through
        // unchanged.
        eventData["pageNumber"] = if (page==0) 1 else page //页码
        return buildAiEventData(formId,eventData)
    }
}

/*
 * Declares the SDK's HTTP operations: access token, message history, post-chat surveys, AI orders,
 * email history, visitor and website info, and file existence check and upload. Each takes a
 * nullable Callback, returns nothing and delivers its result only through that listener.
 */
package com.im.sdk

import com.im.sdk.intf.Callback

import java.io.File

interface IHttpApi {

    fun requestAccessToken(skillId: String, skillName: String, listener: Callback?)
    fun requestMessages(endMsgTime: Long, listener: Callback?)
    fun requestEvaluate(content: String, isLiked:Boolean, starCount:Int, listener: Callback?)
    fun requestEvaluate(array: List<String>, starCount:Int, listener: Callback?)
    fun requestAiOrders(listener: Callback?, page: Int, pageSize: Int)
    fun requestHistoryToEmail(email: String, listener: Callback?)
    fun requestVisitorType(listener: Callback?)
    fun requestWebsiteInfo(listener: Callback?)
    fun uploadFile(content: HashMap<String, Any?>, msgid: String, file: File, listener: Callback?)
    fun requestCheckVisitorSurvey(listener: Callback?)
    fun checkFileExist(file: File?, msgid: String, listener: Callback?)
    fun requestInitWebSite(listener: Callback?)
}

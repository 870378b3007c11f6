/*
 * Runs as a WorkManager job that uploads push data to the server: a token/config sync, a click
 * report, or a display report, chosen by the "type" input. Each path builds a map with
 * addCommonParams plus its own fields and serializes it once with Gson. It signs that JSON string
 * with buildApiToken and posts both as a JSON request body, blocking on the call.
 * isResponseSuccessful decides the outcome; failures return retry until that kind's top-level
 * counter reaches 5, after which the job ends as success. The counters are process-wide, so all
 * jobs of the same kind share them.
 */
package com.valvato.app.rosegal.push

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api.ServiceLocator
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.LocaleUtil
import com.google.gson.Gson
import com.fenvatec.library.BaseApplication
import app.crypto.md5
import app.support.DeviceUtils
import app.network.AppApi
import org.json.JSONObject
import com.appsflyer.AppsFlyerLib

class PushStatisticsWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    companion object {}

    /**
     * Fields are read from inputData by key with nullable casts, so a missing key gives null, but
     * a value stored with another type throws ClassCastException. An unknown or absent type
     * returns success, so such work is dropped without retry.
     */
    override fun doWork(): Result {
        val data = inputData
        val keyValueMap = data.keyValueMap
        val type = keyValueMap["type"] as String?
        val displayTime = keyValueMap["displayTime"] as Long?
        val receiverTime = keyValueMap["receiverTime"] as Long?
        val mediaSource = keyValueMap["mediaSource"] as String?
        val campaign = keyValueMap["campaign"] as String?
        val pushId = keyValueMap["pushId"] as String?
        val pushTime = keyValueMap["pushTime"] as String?
        val pushToken = keyValueMap["pushToken"] as String?
        val platform = keyValueMap["platform"] as String?
        return when (type) {
            "sync_config" -> {
                syncPushConfig(pushToken, platform)
            }

            "click" -> {
                // Click reports carry receiverTime while display reports carry displayTime; the
                // other inputs are shared.
                reportClick(receiverTime, mediaSource, campaign, pushId, pushTime)
            }

            "display" -> {
                reportDisplay(displayTime, mediaSource, campaign, pushId, pushTime)
            }

            else -> Result.success()
        }
    }

    private fun syncPushConfig(pushToken: String?, platform: String?): Result {
        Log.d("dd", "thread=" + Thread.currentThread().name)
        val requestParam = RequestParam()
        requestParam.setJsonParams(true)
        val infoMap: MutableMap<String, Any?> = HashMap()
        addCommonParams(infoMap)
        infoMap["pushToken"] = pushToken
        // The platform match ignores case and is false for null; for FCM the token is sent twice,
        // under pushToken and fcmtoken.
        if ("FCM".equals(platform, ignoreCase = true)) {
            infoMap["fcmtoken"] = pushToken
        }
        infoMap["pushType"] = platform
        val jsonInfo = Gson().toJson(infoMap)
        // The signature covers the exact jsonInfo string that is sent as data, so infoMap must not
        // change between serializing, signing and sending.
        requestParam.put("apiToken", buildApiToken(jsonInfo))
        requestParam.put("data", jsonInfo)
        val result = try {
            // execute() blocks, which fits here because Worker.doWork runs off the main thread;
            // any exception, such as a network failure, becomes a null result and so a failed
            // attempt.
            ServiceLocator.getWalletService().uploadPushConfig(requestParam.createRequestBody())?.execute()
                ?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // With syncRetries at 0, five failed runs raise it to 5 and each returns retry; a sixth
        // run returns success whether or not it worked and resets the counter, so there are at
        // most six attempts. A success at any point also resets it.
        return if (isResponseSuccessful(result) || syncRetries >= 5) {
            syncRetries = 0
            Result.success()
        } else {
            syncRetries++
            Result.retry()
        }
    }

    private fun reportClick(
        receiverTime: Long?,
        mediaSource: String?,
        campaign: String?,
        pushId: String?,
        pushTime: String?
    ): Result {
        val requestParam = RequestParam()
        requestParam.setJsonParams(true)
        val infoMap: MutableMap<String, Any?> = HashMap()
        addCommonParams(infoMap)
        infoMap["mediaSource"] = mediaSource
        infoMap["campagin"] = campaign
        infoMap["pushId"] = pushId
        // clickTime is taken when the worker runs, which can be later than the click if the job
        // was delayed or retried.
        infoMap["clickTime"] = System.currentTimeMillis()
        infoMap["receiverTime"] = receiverTime
        infoMap["pushTime"] = pushTime
        val jsonInfo = Gson().toJson(infoMap)
        requestParam.put("apiToken", buildApiToken(jsonInfo))
        requestParam.put("data", jsonInfo)

        val result = try {
            ServiceLocator.getWalletService().uploadPushClick(requestParam.createRequestBody())?.execute()?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Same bounded retry as the sync path, counted separately in clickRetries.
        return if (isResponseSuccessful(result) || clickRetries >= 5) {
            clickRetries = 0
            Result.success()
        } else {
            clickRetries++
            Result.retry()
        }
    }

    private fun reportDisplay(
        displayTime: Long?,
        mediaSource: String?,
        campaign: String?,
        pushId: String?,
        pushTime: String?
    ): Result {
        val requestParam = RequestParam()
        requestParam.setJsonParams(true)
        val infoMap: MutableMap<String, Any?> = HashMap()
        addCommonParams(infoMap)
        infoMap["mediaSource"] = mediaSource
        infoMap["campagin"] = campaign
        infoMap["pushId"] = pushId
        infoMap["clickTime"] = System.currentTimeMillis()
        infoMap["displayTime"] = displayTime
        infoMap["pushTime"] = pushTime

        val jsonInfo = Gson().toJson(infoMap)
        requestParam.put("apiToken", buildApiToken(jsonInfo))
        requestParam.put("data", jsonInfo)

        val result = try {
            ServiceLocator.getWalletService().uploadPushDisplay(requestParam.createRequestBody())
                ?.execute()?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Same bounded retry, counted in displayRetries.
        return if (isResponseSuccessful(result) || displayRetries >= 5) {
            displayRetries = 0
            Result.success()
        } else {
            displayRetries++
            Result.retry()
        }
    }

    /**
     * The result is md5 of (md5 of a constant chosen by isCustomEnvironment, followed by the JSON
     * text), so both sides must use the same environment's constant.
     */
    private fun buildApiToken(infoJson: String): String {
        val token = if (AppApi.getInstance()
                .isCustomEnvironment
        ) md5("TEST_API_SECRET_PLACEHOLDER") else md5("API_SECRET_PLACEHOLDER")
        return md5(token + infoJson)
    }

    /**
     * Only an explicit statusCode of 200 counts as success; a missing field defaults to 0, and
     * null or unparsable bodies also count as failure.
     */
    private fun isResponseSuccessful(result: String?): Boolean {
        return try {
            if (result != null) {
                val jsonObject = JSONObject(result)
                val statusCode = jsonObject.optInt("statusCode", 0)
                statusCode == 200
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Fields shared by all three requests. Logged-out users send "0" for userid and orderCount,
     * and promotions and orderMessages default to "YES" when unset. timestamp is taken on each
     * call, so every retry sends a fresh value.
     */
    private fun addCommonParams(infoMap: MutableMap<String, Any?>) {
        val isLogin = UserSessionHelper.isLoggedIn()
        infoMap["apnsTopic"] = "rosegal"
        infoMap["userid"] = if (isLogin) UserSessionHelper.getUserId() else "0"
        infoMap["deviceType"] = "android"
        infoMap["deviceId"] = DeviceUtils.getDeviceId()
        infoMap["promotions"] =
            GroupSettings.getValue("group_setting", "promotions", "YES")
        infoMap["orderMessages"] =
            GroupSettings.getValue("group_setting", "orderMessages", "YES")
        infoMap["country"] = LocaleUtil.getCountryName()
        infoMap["language"] = LocaleUtil.getLanguageCode()
        infoMap["orderCount"] = if (isLogin) (GroupSettings.getValue(
            "group_user",
            "user_paid_order_num",
            "0"
        )) else "0"
        infoMap["timestamp"] = System.currentTimeMillis()
        infoMap["appsFlyerid"] = AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.getAppContext())
        infoMap["deviceName"] = Build.MODEL
        infoMap["osVersion"] = "Android " + Build.VERSION.RELEASE
        infoMap["appVersion"] = "7.0.8"
        val isNotificationEnabled =
            CommonUtils.areNotificationsEnabled(BaseApplication.getAppContext())
        // "1" when notifications are enabled for the app, otherwise "0".
        infoMap["pushPower"] = if (isNotificationEnabled) "1" else "0"
    }
}

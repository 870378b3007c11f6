/*
 * Obtains the HMS push token and caches it in AppCache under the key huaWeiPushTokenId. register
 * reads the cached token first. When that is empty, it calls requestToken, which runs fetchToken
 * through TaskExecutor, saves a non-empty result and passes it to a listener. Otherwise the cached
 * token goes on to the two-argument saveToken with the HCM push type. fetchToken returns null when
 * HmsInstanceId throws ApiException, so every caller checks for an empty token before saving.
 */
package com.valvato.app.rosegal.push.huawei

import android.text.TextUtils
import com.valvato.app.rosegal.push.PushManager
import com.valvato.app.rosegal.push.PushType
import com.valvato.app.rosegal.util.AppCache
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.fenvatec.library.BaseApplication
import logging.Logger
import app.utils.TaskExecutor
import com.valvato.app.rosegal.util.StringUtils

class HuaWeiPushManager : PushManager {

    override fun register() {
        val token = readSavedToken()
        if (TextUtils.isEmpty(token)) {
            // This branch saves only from inside the listener, after the background fetch
            // completes and only when it produced a token.
            requestToken { requestToken ->
                if (StringUtils.isNotEmpty(requestToken)) {
                    saveToken(requestToken, PushType.TYPE_PUSH_HCM)
                }
            }
        } else {
            saveToken(token, PushType.TYPE_PUSH_HCM)
        }

        Logger.info("get token from huawei push")
    }

    private fun fetchToken(): String? {
        try {
            // getToken is called with a null app id and a null scope.
            val appId: String? = null
            val scope: String? = null
            return HmsInstanceId.getInstance(BaseApplication.getAppContext()).getToken(appId, scope)
        } catch (e: ApiException) {
            e.printStackTrace()
            Logger.error("get token from huawei push failed", e)
        }

        return null
    }

    fun requestToken(listener: (String?) -> Unit) {
        TaskExecutor
            .execute<String> {
                fetchToken()
            }
            .onComplete { taskResult ->
                var token: String? = ""
                if (taskResult.isSuccessful()) {
                    token = taskResult.getResult()
                    if (StringUtils.isNotEmpty(token)) {
                        // The non-null assertion relies on the isNotEmpty check just above.
                        saveToken(token!!)
                    }
                }
                Logger.debug("get token from huawei push Success>>$token")
                listener.invoke(token)
            }
    }

    /**
     * This reads the same cache key that saveToken writes.
     */
    fun readSavedToken(): String {
        val legacy = AppCache.readPushToken("huaWeiPushTokenId")
        return legacy
    }

    fun saveToken(token: String) {
        AppCache.savePushToken("huaWeiPushTokenId", token)
    }
}

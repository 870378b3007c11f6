/*
 * Gets the Firebase instance-ID token, caches it in AppCache under a fixed key, and passes it to
 * saveToken as FCM. register uses the cached token when there is one. Otherwise fetchToken asks
 * Firebase asynchronously, and saveToken runs in the completion callback.
 */
package com.valvato.app.rosegal.push.google

import android.text.TextUtils
import com.valvato.app.rosegal.push.PushManager
import com.valvato.app.rosegal.push.PushType
import com.valvato.app.rosegal.util.AppCache
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import logging.Logger
import com.valvato.app.rosegal.util.StringUtils

/**
 * FCM 推送
 */
class FcmPushManager : PushManager {

    override fun register() {
        val cacheToken = cachedToken
        if (TextUtils.isEmpty(cacheToken)) {
            // Re-reads cachedToken rather than using the argument; onFirebaseTokenCompleted caches
            // a non-empty token before calling this listener.
            fetchToken {
                saveToken(cachedToken, PushType.TYPE_PUSH_FCM)
            }
        } else {
            saveToken(cacheToken, PushType.TYPE_PUSH_FCM)
        }
    }

    fun fetchToken(fetchTokenListener: (String) -> Unit) {
        // If the instance-ID task failed, reading it.result throws inside continueWith, which
        // fails the mapped task and leads to the unsuccessful branch.
        FirebaseInstanceId.getInstance().instanceId.continueWith { it.result!!.token }.addOnCompleteListener { task ->
            onFirebaseTokenCompleted(fetchTokenListener, task)
        }
    }

    private fun onFirebaseTokenCompleted(
        fetchTokenListener: (String) -> Unit,
        task: Task<String>
    ) {
        // On failure or an empty token the listener gets an empty string and nothing is cached.
        var token: String = ""
        if (task.isSuccessful) {
            // Get new FCM registration token
            token = task.result!!
            if (StringUtils.isNotEmpty(token)) {
                cacheToken(token)
            }
        }
        Logger.log("get token from FireBase push Success>>$token")
        fetchTokenListener(token)
    }

    fun cacheToken(token: String) {
        AppCache.savePushToken("fireBaseTokenId", token)
    }

    val cachedToken: String
        get() = AppCache.readPushToken("fireBaseTokenId")
}

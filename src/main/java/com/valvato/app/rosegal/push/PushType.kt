package com.valvato.app.rosegal.push

/**
 * 推送渠道；name 作为 pushType 上报，PushStatisticsWorker 见到 "FCM" 时同时上报 fcmtoken
 */
class PushType private constructor(val name: String) {
    companion object {
        @JvmField
        val TYPE_PUSH_FCM = PushType("FCM")

        @JvmField
        val TYPE_PUSH_HCM = PushType("HCM")
    }
}

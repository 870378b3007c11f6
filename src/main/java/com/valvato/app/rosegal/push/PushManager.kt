/*
 * Push providers register themselves, then saveToken sends a non-null token to PushCenter, keyed
 * by the PushType name.
 */
package com.valvato.app.rosegal.push

/**
 * 推送管理类接口
 */
interface PushManager {

    //注册方式
    fun register()

    fun saveToken(token: String?, pushType: PushType) =
        PushCenter.getInstance().syncPushToken(token!!, pushType.name)
}

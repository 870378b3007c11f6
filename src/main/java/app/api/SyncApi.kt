package app.api

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 数据同步相关接口
 */
interface SyncApi {

    /**
     * 同步点击数据
     */
    @POST("api/sync-clickdata")
    fun uploadPushClick(@Body body: RequestBody): Call<String>

    /**
     * 同步展示数据
     */
    @POST("api/sync-displaydata")
    fun uploadPushDisplay(@Body body: RequestBody): Call<String>

    /**
     * 同步FCM TOKEN
     */
    @POST("api/sync-fcmtoken")
    fun uploadPushConfig(@Body body: RequestBody): Call<String>

}

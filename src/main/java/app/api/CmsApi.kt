/*
 * Declares RxJava 2 Retrofit calls that post a body to CMS and advert endpoints and return the raw
 * response text as a Flowable of String.
 */
package app.api

import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Leading slashes make Retrofit resolve these paths from the host root, ignoring any path in the
 * base URL.
 */
interface CmsApi {

    /**
     * 获取CMS菜单信息
     */
    @POST("/api/cms-api/get-menu")
    fun getCmsMenu(@Body body: RequestBody): Flowable<String>

    /**
     * 获取CMS页面信息
     */
    @POST("/api/cms-api/get-page")
    fun getCmsList(@Body body: RequestBody): Flowable<String>

    /**
     * 获取广告
     */
    @POST("/api/app-adverts/adverts")
    fun requestAdverts(@Body body: RequestBody): Flowable<String>
}

/*
 * Declares two suspend Retrofit calls that post a request body to activity-page endpoints and
 * return an ApiResponse holding either a ComponentBean list or AsyncInfo values keyed by string.
 */
package app.api

import app.galvinex.bean.ApiResponse
import app.galvinex.bean.AsyncInfo
import app.galvinex.bean.ComponentBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ActivityPageApi {

    @Headers("Accept: application/vnd.GALVINEX.v1+json")
    @POST("app/activity/page/detail")
    suspend fun getPageDetail(@Body body: RequestBody?): ApiResponse<List<ComponentBean>>

    @Headers("Accept: application/vnd.GALVINEX.v1+json")
    @POST("app/activity/page/asyncInfo")
    suspend fun getAsyncInfo(@Body body: RequestBody?): ApiResponse<Map<String, AsyncInfo>>

}

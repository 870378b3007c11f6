package app.api

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface CmsJsonApi {

    @GET("/cmsjsondata/RGMapping.json")
    fun getRgMapping(): Flowable<String>

    @GET("/cmsjsondata/{stationCode}APPHomePage.json")
    fun getHomePage(@Path(value = "stationCode") stationCode: String): Flowable<String>

    /**
     * The two ids are joined with no separator. For example, "12" and "US" give
     * /cmsjsondata/12USAPPHomePage.json.
     */
    @GET("/cmsjsondata/{menuId}{stationCode}APPHomePage.json")
    fun getMenuHomePage(@Path(value = "menuId") menuId: String, @Path(value = "stationCode") stationCode: String): Flowable<String>

}

/*
 * Fetches static CMS JSON files by GET, building each file name from URL-encoded path values and
 * returning the body as raw text.
 */
package app.api

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface CmsJsonApi {

    @GET("/cmsjsondata/RGMapping.json")
    fun getS3Mapping(): Flowable<String>

    @GET("/cmsjsondata/{stationCode}APPHomePage.json")
    fun getS3Menu(@Path(value = "stationCode") stationCode: String): Flowable<String>

    /**
     * The two values join with no separator: menuId 7 and stationCode XY request
     * /cmsjsondata/7XYAPPHomePage.json.
     */
    @GET("/cmsjsondata/{menuId}{stationCode}APPHomePage.json")
    fun getS3Banner(@Path(value = "menuId") menuId: String, @Path(value = "stationCode") stationCode: String): Flowable<String>

}

/*
 * Retrofit interface whose methods each POST a RequestBody built by the caller to a PHP script, or
 * to a path given at call time, and emit the raw response body as a String through a Flowable.
 * Several methods share a script and a signature, so only their names and the body the caller
 * sends tell them apart.
 */
package app.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("user.php")
    Flowable<String> getTrackingInfo(@Body RequestBody data);

    @POST("common.php")
    Flowable<String> requestString(@Body RequestBody data);

    /**
     * apiUrl fills the {apiUrl} segment relative to the proxy's base URL, and Retrofit encodes the
     * value, so a '/' in it becomes %2F instead of adding a path segment.
     */
    @POST("{apiUrl}")
    Flowable<String> dynamicRequest(@Body RequestBody data, @Path("apiUrl") String apiUrl);

    @POST("cart.php")
    Flowable<String> postForString(@Body RequestBody data);

    @POST("cart.php")
    Flowable<String> postForSummary(@Body RequestBody data);

    @POST("cart.php")
    Flowable<String> addCart(@Body RequestBody data);

    @POST("cart.php")
    Flowable<String> toCommonPay(@Body RequestBody data);

    @POST("user.php")
    Flowable<String> resetPassword(@Body RequestBody data);

    @POST("user.php")
    Flowable<String> updateFavorite(@Body RequestBody data);

    @POST("common.php")
    Flowable<String> savePayMonitor(@Body RequestBody data);

    @POST("common.php")
    Flowable<String> getDeferredLink(@Body RequestBody data);
}

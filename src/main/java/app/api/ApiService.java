package app.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("user.php")
    Flowable<String> userRequest(@Body RequestBody data);

    @POST("common.php")
    Flowable<String> commonRequest(@Body RequestBody data);

    /**
     * apiUrl fills the relative path, so one method can post to any script under the base URL.
     */
    @POST("{apiUrl}")
    Flowable<String> dynamicRequest(@Body RequestBody data, @Path("apiUrl") String apiUrl);

    @POST("cart.php")
    Flowable<String> cartRequest(@Body RequestBody data);
}

/*
 * Posts a RequestBody to a single script. The leading slash resolves the path from the host root
 * and ignores any path in the base URL.
 */
package app.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NoticeKeywordApi {
    @POST("/eload_admin/crontab/update_notice_keyword.php")
    Flowable<String> updateNoticeKeyword(@Body RequestBody data);
}

/*
 * Retrofit interface for the in-app message service. Each call POSTs a RequestBody to a path under
 * api/letter and parses the reply into MessageNetResult. ServiceLocator.getMessageService binds it
 * to the host from getUosHost, and the relative paths resolve against it.
 */
package app.api;

import com.valvato.app.rosegal.entitys.MessageNetResult;
import com.valvato.app.rosegal.message.bean.MessageListBean;
import com.valvato.app.rosegal.message.bean.MessageMainBean;
import com.valvato.app.rosegal.message.bean.MessageUnReadBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {
    @POST("api/letter/menu")
    Flowable<MessageNetResult<List<MessageMainBean>>> getMainMessages(@Body RequestBody data);

    @POST("api/letter/unread-total")
    Flowable<MessageNetResult<MessageUnReadBean>> getUnreadCount(@Body RequestBody data);

    /**
     * Uses a raw MessageNetResult with no payload type, so only the wrapper's own fields carry
     * data. clearMessage does the same.
     */
    @POST("api/letter/click")
    Flowable<MessageNetResult> reportMessageClick(@Body RequestBody data);

    @POST("api/letter/clear")
    Flowable<MessageNetResult> clearMessage(@Body RequestBody data);

    @POST("api/letter/list")
    Flowable<MessageNetResult<MessageListBean>> getMessageList(@Body RequestBody data);
}

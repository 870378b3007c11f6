/*
 * Runs five message requests (clear, click report, paged list, main list, unread count) and
 * publishes each outcome into its own LiveData for observers. Each public action builds a
 * MessageParams body, sends it through the message service on an IO thread, and handles the reply
 * on the main thread. A successful reply is stored as is, while a null reply or an error both
 * store null, so observers cannot tell the two apart. Requests are independent and can run in any
 * order. A later reply overwrites the earlier value in the same LiveData.
 */
package app.message;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valvato.app.rosegal.entitys.MessageNetResult;
import com.valvato.app.rosegal.message.bean.MessageListBean;
import com.valvato.app.rosegal.message.bean.MessageMainBean;
import com.valvato.app.rosegal.message.bean.MessageParams;
import com.valvato.app.rosegal.message.bean.MessageUnReadBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.api.ServiceLocator;

import java.util.List;

import app.network.crypto.AsyncLoadTask;

import com.fz.network.params.VpRequestParams;

/**
 * 执行消息请求
 */
public class MessageViewModel extends AndroidViewModel {
    /**
     * Each field holds only the latest result of one request type. A null value means the request
     * failed or the server returned nothing, so observers must null-check before reading it.
     */
    private MutableLiveData<MessageNetResult<List<MessageMainBean>>> mainMessagesLiveData = new MutableLiveData<>();
    private MutableLiveData<MessageNetResult<MessageListBean>> messageListLiveData = new MutableLiveData<>();
    private MutableLiveData<MessageNetResult> clearResultLiveData = new MutableLiveData<>();
    private MutableLiveData<MessageNetResult> clickResultLiveData = new MutableLiveData<>();
    private MutableLiveData<MessageNetResult<MessageUnReadBean>> unreadCountLiveData = new MutableLiveData<>();

    /**
     * Nothing is loaded on construction; a caller must invoke one of the load or action methods
     * before the matching LiveData gets a value.
     */
    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 标记删除消息
     */
    public void clearMessages(int clear_type, String id){
        // The body holds clear_type and menu_id as given, with no validation; their meaning is
        // decided by the server.
        VpRequestParams vp = new MessageParams();
        vp.put("clear_type",clear_type);
        vp.put("menu_id", id);
        // observeOn(mainThread) is needed because MutableLiveData.setValue must be called on the
        // main thread; without it the callbacks would run on the IO scheduler and setValue would
        // throw.
        ServiceLocator.getMessageService().clearMessage(vp.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AsyncLoadTask<MessageNetResult>(getApplication()) {
            @Override
            public void onNext(MessageNetResult messageNetResult) {
                // Both branches write, so even a null reply pushes an update and wakes observers,
                // letting a screen leave its waiting state.
                if (messageNetResult != null) {
                    clearResultLiveData.setValue(messageNetResult);
                } else {
                    clearResultLiveData.setValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base task's error handling runs first, then null is published so observers
                // see the failure the same way as an empty reply.
                super.onError(e);
                clearResultLiveData.setValue(null);
            }
        });
    }

    /**
     * 点击上报
     */
    public void reportMessageClick(String menu_id, String msg_id, String media_source, String campaign){
        VpRequestParams vp = new MessageParams();
        vp.put("menu_id", menu_id);
        vp.put("msg_id", msg_id);
        vp.put("media_source",media_source);
        vp.put("campaign",campaign);
        // The click result goes into clickResultLiveData, which no getter in this class exposes,
        // so it is only updated here.
        ServiceLocator.getMessageService().reportMessageClick(vp.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AsyncLoadTask<MessageNetResult>(getApplication()) {
            @Override
            public void onNext(MessageNetResult messageNetResult) {
                if (messageNetResult != null) {
                    clickResultLiveData.setValue(messageNetResult);
                } else {
                    clickResultLiveData.setValue(null);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                clickResultLiveData.setValue(null);
            }
        });
    }

    /**
     * The mutable instance itself is returned, so a caller can also set values on it, not only
     * observe it.
     */
    public MutableLiveData<MessageNetResult> getClearResultLiveData(){
        return clearResultLiveData;
    }

    public MutableLiveData<MessageNetResult<MessageListBean>> getMessageListLiveData(){
        return messageListLiveData;
    }

    public MutableLiveData<MessageNetResult<List<MessageMainBean>>> getMainMessagesLiveData(){
        return mainMessagesLiveData;
    }

    public MutableLiveData<MessageNetResult<MessageUnReadBean>> getUnreadCountLiveData(){
        return unreadCountLiveData;
    }

    /**
     * 获取消息列表
     */
    public void loadMessageList(String menu_id,int page, int page_size) {
        // page and page_size are forwarded unchanged; any paging bounds are left to the server.
        VpRequestParams vp = new MessageParams();
        vp.put("menu_id", menu_id);
        vp.put("page", page);
        vp.put("page_size",page_size);
        ServiceLocator.getMessageService().getMessageList(vp.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AsyncLoadTask<MessageNetResult<MessageListBean>>(getApplication()) {
            @Override
            public void onNext(MessageNetResult<MessageListBean> messageListMobileBeanMessageNetResult) {
                if (messageListMobileBeanMessageNetResult != null) {
                    messageListLiveData.setValue(messageListMobileBeanMessageNetResult);
                } else {
                    messageListLiveData.setValue(null);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                messageListLiveData.setValue(null);
            }
        });
    }

    /**
     * 获取主消息列表
     */
    public void loadMainMessages(){
        // No fields are put, so the request body is built from the bare MessageParams.
        VpRequestParams vp = new MessageParams();
        ServiceLocator.getMessageService().getMainMessages(vp.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AsyncLoadTask<MessageNetResult<List<MessageMainBean>>>(getApplication()) {
            @Override
            public void onNext(MessageNetResult<List<MessageMainBean>> listMessageNetResult) {
                if (listMessageNetResult != null) {
                    mainMessagesLiveData.setValue(listMessageNetResult);
                } else {
                    mainMessagesLiveData.setValue(null);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mainMessagesLiveData.setValue(null);
            }
        });
    }

    /**
     * Fetches the unread count. Like the other loads, it writes a successful reply or null to
     * unreadCountLiveData on the main thread.
     */
    public void loadUnreadCount(){
        VpRequestParams vp = new MessageParams();
        ServiceLocator.getMessageService().getUnreadCount(vp.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AsyncLoadTask<MessageNetResult<MessageUnReadBean>>(getApplication()) {
            @Override
            public void onNext(MessageNetResult<MessageUnReadBean> messageUnReadBeanMessageNetResult) {
                if (messageUnReadBeanMessageNetResult != null) {
                    unreadCountLiveData.setValue(messageUnReadBeanMessageNetResult);
                } else {
                    unreadCountLiveData.setValue(null);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                unreadCountLiveData.setValue(null);
            }
        });
    }
}

/*
 * Requests one page of cart add-on items and publishes the server's reply through a LiveData that
 * the screen observes. loadAddOnItems builds a JSON parameter object from the current session,
 * currency, paging values and recently viewed goods ids. It sends the request on an io thread and
 * handles the result on the main thread. A reply is posted as the entity; a failed request posts
 * null, so observers must treat null as failure.
 */
package app.cart;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valvato.app.rosegal.mvvm.cart.FreeShipEntity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.api.ServiceLocator;
import cache.CacheManager;
import app.currency.AppSettingsCache;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOnItemViewModel extends AndroidViewModel {

    /**
     * Holds the latest reply of loadAddOnItems, or null after a failed request; observers see each
     * posted value in turn.
     */
    private MutableLiveData<FreeShipEntity> freeShipLiveData = new MutableLiveData<>();

    public AddOnItemViewModel(@NonNull Application app) {
        super(app);
    }

    public MutableLiveData<FreeShipEntity> getFreeShipLiveData() {
        return freeShipLiveData;
    }

    /**
     * page and limit go to the server under the keys page and part. Each call starts a new request
     * without disposing earlier ones, so replies can arrive out of order and the last one to
     * arrive wins.
     */
    public void loadAddOnItems(int page, int limit) {
        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String apiToken = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        String currency = AppSettingsCache.INSTANCE.getCurrencyName();
        try {
            jsonObject.put("session_id", sessionId);
            jsonObject.put("currency", currency);
            jsonObject.put("api_token", apiToken);
            jsonObject.put("page", page);
            jsonObject.put("part", limit);
            jsonObject.put("policy", "2");
            // recently viewed goods ids, joined with commas
            List<String> historyIds = CacheManager.getList("goods_id_recently_view");
            StringBuilder builder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(historyIds)) {
                for (String historyId : historyIds) {
                    builder.append(historyId + ",");
                }
                builder.delete(builder.length() - 1, builder.length());
            }
            jsonObject.put("history_goods_ids", builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v4_2.cart.get_add_on_item_list");
        // m_action goes in through put, but the JSON parameters go through putDes before the
        // request body is built.
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .getAddOnItemList(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<FreeShipEntity>(){
                    @Override
                    public void onNext(FreeShipEntity freeShipEntity) {
                        freeShipLiveData.postValue(freeShipEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        freeShipLiveData.postValue(null);
                    }
                });
    }

}

/*
 * Holds three LiveData streams that screens observe: category navigation, parsed goods pages and
 * raw goods JSON. Each load method builds a RequestParam body with an m_action (and, for goods, an
 * m_param JSON string), runs the call on the io scheduler, observes on the main thread and posts
 * the result into its matching LiveData. A failed call runs the AsyncLoadTask error handling and
 * then posts null, so observers must treat null as a failed load. The getters hand out the mutable
 * LiveData itself. Loads can be called again, and each success replaces the last value.
 */
package com.valvato.app.rosegal.categories;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.CategoryBean;
import com.valvato.app.rosegal.entitys.CategoryGoodsBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.api.ApiClient;
import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryViewModel extends AndroidViewModel {

    /**
     * Latest navigation answer. It is null after a failed loadNavigation, and also before any load
     * finishes.
     */
    private MutableLiveData<CategoryBean> categoryData = new MutableLiveData<>();
    private MutableLiveData<CategoryGoodsBean> goodsData = new MutableLiveData<>();
    /**
     * Unparsed goods answer, for callers that read the JSON themselves rather than through
     * CategoryGoodsBean.
     */
    private MutableLiveData<String> rawGoodsData = new MutableLiveData<>();

    public CategoryViewModel(@NonNull Application application) {
        super(application);
    }

    //==============================================================================================
    // CATEGORY (Navigation)
    //==============================================================================================

    /**
     * Load navigation categories from remote API
     */
    public void loadNavigation() {
        OkRequestParams requestBody = new RequestParam();
        requestBody.put("m_action", "v4_5.navigation.get_navigation");

        // The call starts only on subscribe; the request runs on the io scheduler and the
        // callbacks come back on the main thread before the value is posted.
        ServiceLocator.getMainService().getNavigation(requestBody.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<CategoryBean>() {
                    @Override
                    public void onNext(CategoryBean categoryBean) {
                        categoryData.postValue(categoryBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null replaces any earlier category data, so an observer sees the failure
                        // rather than stale navigation.
                        categoryData.postValue(null);
                    }
                });
    }

    public MutableLiveData<CategoryBean> getCategoryData() {
        return categoryData;
    }

    //==============================================================================================
    // GOODS BY CATEGORY (Parsed model)
    //==============================================================================================

    /**
     * Load goods by category (paging). Result is delivered to goodsData.
     *
     * @param page     page number (int)
     * @param limit    limit (int)
     * @param nodeType node type id
     * @param cid      category id
     */
    public void loadGoodsByCategory(int page, int limit, int nodeType, String cid) {
        OkRequestParams request = new RequestParam();
        // All paging and filter fields travel inside one JSON string under m_param, together with
        // the session token and user id read at call time.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("api_token", UserSessionHelper.getApiToken());
            jsObj.put("page", page);
            jsObj.put("user_id", UserSessionHelper.getUserId());
            jsObj.put("limit", limit);
            jsObj.put("cid", cid);
            // On a key not yet present, accumulate stores the value just as put would, so
            // node_type holds a single number here.
            jsObj.accumulate("node_type", nodeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("m_action", "get_goods_by_category");
        request.put("m_param", jsObj.toString());

        // Same action name as loadRawGoodsByCategory, but sent through the main service so the
        // answer arrives parsed as CategoryGoodsBean.
        ServiceLocator.getMainService().getGoodsByCategory(request.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<CategoryGoodsBean>() {
                    @Override
                    public void onNext(CategoryGoodsBean categoryGoodsBean) {
                        goodsData.postValue(categoryGoodsBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null marks a failed page; observers that append pages need to check for
                        // it before reading the bean.
                        goodsData.postValue(null);
                    }
                });
    }

    public MutableLiveData<CategoryGoodsBean> getGoodsData() {
        return goodsData;
    }

    //==============================================================================================
    // RAW GOODS BY CATEGORY (string response)
    //==============================================================================================

    /**
     * Load raw JSON string goods by category. Result is delivered to rawGoodsData.
     *
     * @param jsObj request JSON params; null sends an empty m_param
     */
    public void loadRawGoodsByCategory(JSONObject jsObj) {
        OkRequestParams request = new RequestParam();

        request.put("m_action", "get_goods_by_category");
        request.put("m_param", jsObj == null ? "" : jsObj.toString());

        // Goes through the user API's string endpoint, so the body is delivered as text and no
        // bean mapping happens.
        ApiClient.getUserApi().requestString(request.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>() {
                    @Override
                    public void onNext(String s) {
                        rawGoodsData.postValue(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rawGoodsData.postValue(null);
                    }
                });
    }

    public MutableLiveData<String> getRawGoodsData() {
        return rawGoodsData;
    }
}

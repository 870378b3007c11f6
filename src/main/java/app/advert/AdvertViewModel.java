/*
 * Fetches CMS adverts for one slot and publishes them through LiveData. loadAdverts builds a form
 * body and sends it through the category service. It parses the JSON into a flat list of adverts
 * that have images, and for advertsId 14 it also downloads the first advert's image and passes the
 * bean and file path to GroupSettings. All of that runs on an IO thread, and the result is posted
 * to adverts: a list, possibly empty, on success and null on any error.
 */
package app.advert;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.fenvatec.library.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.api.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.network.crypto.AsyncLoadTask;

import collection.ListUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertViewModel extends AndroidViewModel {

    /**
     * Holds the latest result of loadAdverts and is overwritten by each call. Null means the
     * request or parsing failed, while an empty list means there is nothing to show.
     */
    private MutableLiveData<List<AdvertBean>> adverts = new MutableLiveData<>();

    public AdvertViewModel(@NonNull Application application) {
        super(application);
    }

    private RequestBody buildRequestBody(int advertsId, int userType) {
        OkRequestParams params = new RequestParam();
        params.put("website", "RG");
        params.put("country_acronym", LocaleUtil.getDefaultCountryCode().toUpperCase());
        params.put("adverts_id", advertsId);
        params.put("platform", 1);
        params.put("user_type", userType);
        params.put("language", LocaleUtil.getLanguageCode());
        // user_center is 1 only for advertsId 10. The community flag is added only for ids 12 and
        // 13 and is otherwise left out of the body entirely.
        params.put("user_center", advertsId == 10 ? 1 : 0);
        if (isCommunityAdvert(advertsId)) {
            params.put("community", 1);
        }
        // The user's id and gender are sent as one JSON string inside the user_info field, not as
        // separate form fields. If accumulate fails, the string carries whatever was added before
        // the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", UserSessionHelper.getUserId());
            jsonObject.accumulate("sex", UserSessionHelper.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("user_info", jsonObject.toString());
        return params.createRequestBody();
    }

    private void cacheStartAd(List<AdvertBean> adverts) {
        AdvertBean startAdvertBean = null;
        String cachePath = "";
        // A null or empty list still reaches both GroupSettings calls, with a null bean and an
        // empty path.
        if (ListUtils.isNotEmpty(adverts)) {
            startAdvertBean = adverts.get(0);
            // This runs on the IO thread from loadAdverts, so the blocking download does not stall
            // the UI. A failed download leaves cachePath empty.
            File cacheFile = loadCachedFile(BaseApplication.getAppContext(), startAdvertBean.getImg());
            if (cacheFile != null) {
                cachePath = cacheFile.getAbsolutePath();
            }
        }
        GroupSettings.queryDefault("app_start_ad_bean", startAdvertBean);
        GroupSettings.queryDefault("app_start_ad_cache_path", cachePath);
    }

    // Blocks until the image is downloaded and returns its cached file.
    private File loadCachedFile(Context context, String imageUrl) {
        // submit().get() waits for Glide to fetch the image into its disk cache. Any failure,
        // including interruption, is logged and turns into null.
        try {
            return Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .submit()
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCommunityAdvert(int advertsId) {
        return (12 == advertsId) || (13 == advertsId);
    }

    private List parseAdverts(String respBody) throws Exception {
        return parseAdvertList(respBody);
    }

    /**
     * Only id 14 has a side effect; every other id passes the parsed list through unchanged.
     */
    private List<AdvertBean> handleAdverts(int advertsId, List adverts) throws Exception {
        if (advertsId == 14) {
            cacheStartAd(adverts);
        }
        return adverts;
    }

    /**
     * Flattens the "list" array of every "data" entry and drops adverts with an empty img. An
     * empty or unparsable body, or missing or empty data, gives an empty list. Non-empty data
     * whose lists are all empty also gives an empty list.
     */
    private List<AdvertBean> parseAdvertList(String respBody) {
        if (!TextUtils.isEmpty(respBody)) {
            try {
                JSONObject jsonObject = new JSONObject(respBody);
                JSONArray data = jsonObject.optJSONArray("data");
                int orderPos, i;
                if (data != null && (orderPos = data.length()) > 0) {
                    JSONArray advertJson;
                    int pos;
                    List<AdvertBean> adverts = new ArrayList<>();
                    for (i = 0; i < orderPos; i++) {
                        // A data entry that is not a JSONObject throws a ClassCastException. It is
                        // not caught here and reaches onError through the Rx chain.
                        jsonObject = (JSONObject) data.get(i);
                        advertJson = jsonObject.optJSONArray("list");
                        if (advertJson != null && (pos = advertJson.length()) > 0) {
                            for (int j = 0; j < pos; j++) {
                                // Each list element is turned back into a string and bound to
                                // AdvertBean by fastjson. The catch below handles org.json's
                                // JSONException, so fastjson exceptions propagate to onError.
                                AdvertBean advert = JSON.parseObject(advertJson.optString(j), AdvertBean.class);
                                if (adverts == null) adverts = new ArrayList<>();
                                if (!TextUtils.isEmpty(advert.getImg())) {
                                    adverts.add(advert);
                                }
                            }
                        }
                    }

                    return adverts;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }


    public MutableLiveData<List<AdvertBean>> getAdverts() {
        return adverts;
    }

    public void loadAdverts(int advertsId, int userType) {
        ServiceLocator.getCategoryService()
                .requestAdverts(buildRequestBody(advertsId, userType))
                .map(this::parseAdverts)
                .map((adverts) -> handleAdverts(advertsId, adverts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<List<AdvertBean>>() {
                    @Override
                    public void onNext(List<AdvertBean> adverts) {
                        AdvertViewModel.this.adverts.postValue(adverts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs AsyncLoadTask's onError first, then posts null so observers can
                        // tell a failure from an empty result.
                        super.onError(e);
                        AdvertViewModel.this.adverts.postValue(null);
                    }
                });
    }
}

/*
 * Loads country, province and city lists for an address picker and exposes each through its own
 * LiveData. Each load call concatenates a DataCache lookup with a network request and takes the
 * first item, so the network is queried only when the cache has nothing under the key built by
 * cacheKey. The network path stores a successful response in DataCache through cacheResult and
 * then reads it back, so both paths emit the same cached list. The emitted item is held in a field
 * until completion, and publishCache then pushes it, or null, to the matching LiveData on the main
 * thread.
 */
package app.address;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.DataCache;
import app.utils.LogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.api.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import app.network.crypto.AsyncLoadTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.CollectionUtils;
import org.reactivestreams.Publisher;

public class AddressViewModel extends AndroidViewModel {
    /**
     * Observed by the UI; publishCache sets these to a list or to null after each load.
     */
    private MutableLiveData<List<AddressBean.CountryBean>> countryList = new MutableLiveData<>();
    private MutableLiveData<List<AddressBean.ProvinceBean>> provinceList = new MutableLiveData<>();
    private MutableLiveData<List<AddressBean.CityBean>> cityList = new MutableLiveData<>();

    /**
     * Holds the item received in onNext until onComplete publishes it; each load method resets its
     * field to null first, so a load that yields nothing publishes null instead of the previous
     * result.
     */
    private Object countryCache;
    private Object provinceCache;
    private Object cityCache;

    public MutableLiveData<List<AddressBean.CityBean>> getCityList(){
        return cityList;
    }

    public MutableLiveData<List<AddressBean.CountryBean>> getCountryList() {
        return countryList;
    }

    public MutableLiveData<List<AddressBean.ProvinceBean>> getProvinceList() {
        return provinceList;
    }

    /**
     * When a cached object exists, this emits it and does not complete, relying on take(1)
     * downstream to end the stream; with no cache it completes empty, so concat moves on to
     * loadNetwork.
     */
    private Flowable<Object> loadCache(final int type, final String countryCode, final String provinceCode){
        return Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) throws Exception {
                String cacheKey = cacheKey(type,countryCode,provinceCode);
                Object cache = DataCache.getInstance().getCache(cacheKey);
                if (cache != null){
                    LogUtil.logDebug("pp","type="+type+"获取缓存");
                    emitter.onNext(cache);
                    return;
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    private Flowable<Object> loadNetwork(final int type, final String countryCode, final String provinceCode){
        // The same action is sent for all three levels; the region and province ids in m_param
        // select which list the server returns, and for countries both are empty strings.
        OkRequestParams requestParams = new RequestParam();
        JSONObject param = new JSONObject();
        try {
            param.put("region_id", countryCode);
            param.put("province_id", provinceCode);
        } catch (JSONException e) {
            // A failure to build the JSON is only printed, and the request still goes out with
            // whatever fields were set.
            e.printStackTrace();
        }
        requestParams.put("m_action", "v2_9.common.country_list");
        requestParams.put("m_param", param.toString());

        return ServiceLocator.getMainService().getAddressList(requestParams.createRequestBody())
                .flatMap(new Function<NetResult<AddressBean>, Publisher<Object>>() {
                    @Override
                    public Publisher<Object> apply(NetResult<AddressBean> addressBeanNetResult) throws Exception {
                        cacheResult(addressBeanNetResult, type, countryCode, provinceCode);
                        LogUtil.logDebug("pp","type="+type+"获取网络");

                        // Reading back through DataCache makes the network path emit the list that
                        // cacheResult stored rather than the raw NetResult; a failed or empty
                        // response stores nothing, so the stream completes empty and null gets
                        // published.
                        String cacheKey = cacheKey(type,countryCode,provinceCode);
                        Object cache = DataCache.getInstance().getCache(cacheKey);
                        if (cache == null) {
                            return Flowable.empty();
                        }

                        return Flowable.just(cache);
                    }
                });
    }

    // 0 = countries, 1 = provinces of a country, 2 = cities of a province
    private String cacheKey(int type, String countryCode, String provinceCode){
        // Any type other than 1 or 2 uses the shared country key. For example, type 1 with country
        // "US" gives "cache_US", and type 2 with "US" and province "CA" gives "cache_US_CA".
        String cacheKey = "cache_country_all";
        switch (type){
            case 1:
                cacheKey = String.format("cache_%s",countryCode);
                break;
            case 2:
                cacheKey = String.format("cache_%s_%s",countryCode, provinceCode);
                break;
        }
        return cacheKey;
    }

    /**
     * The unchecked casts hold because cacheResult stores only lists of the matching bean type
     * under each type's key. setValue requires the main thread, which observeOn in the load
     * methods provides. An unknown type publishes nothing.
     */
    private void publishCache(int type, Object cache){
        switch (type){
            case 0:
                if (cache != null){
                    countryList.setValue((List<AddressBean.CountryBean>) cache);
                }else{
                    countryList.setValue(null);
                }
                break;
            case 1:
                if (cache != null){
                    provinceList.setValue((List<AddressBean.ProvinceBean>) cache);
                }else{
                    provinceList.setValue(null);
                }
                break;
            case 2:
                if (cache != null){
                    cityList.setValue((List<AddressBean.CityBean>) cache);
                }else{
                    cityList.setValue(null);
                }
                break;
        }
    }

    private void cacheResult(NetResult<AddressBean> result, int type, String countryCode, String provinceCode){
        // Unsuccessful or data-less results are not cached, which makes the network branch emit
        // nothing.
        if (result == null || !result.isSuccess() || result.getData() == null) return;

        AddressBean data = result.getData();
        String cacheKey = cacheKey(type,countryCode,provinceCode);
        switch (type){
            case 0:
                // Countries arrive grouped in CountryDataBean entries, and their inner lists are
                // concatenated into one flat list; for example, groups of 3 and 2 countries cache
                // 5 entries.
                if (CollectionUtils.isNotEmpty(data.getCountryList())){
                    List<AddressBean.CountryBean> countryList = new ArrayList<>();
                    List<AddressBean.CountryDataBean> countryDataList = data.getCountryList();
                    for (AddressBean.CountryDataBean countryDataBean: countryDataList){
                        countryList.addAll(countryDataBean.getCountryList());
                    }
                    DataCache.getInstance().putCache(cacheKey,countryList);
                }
                break;
            case 1:
                // Empty lists are never cached, so the next load for that key hits the network
                // again.
                if (CollectionUtils.isNotEmpty(data.getProvinceList())){
                    DataCache.getInstance().putCache(cacheKey,data.getProvinceList());
                }
                break;
            case 2:
                if (CollectionUtils.isNotEmpty(data.getCityList())){
                    DataCache.getInstance().putCache(cacheKey,data.getCityList());
                }
                break;
        }
    }



    public AddressViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * take(1) on the concatenation stops after the first emitted item, so loadNetwork is
     * subscribed only when loadCache completes empty.
     */
    public void loadCountries(){
        countryCache = null;
        // Cached data first, the network only when nothing is cached
        Flowable.concat(loadCache(0,"",""),loadNetwork(0,"",""))
                .take(1)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Object>(getApplication()){
                    // super.onComplete runs first, then the held item, or null, reaches
                    // countryList.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        publishCache(0,countryCache);
                    }

                    @Override
                    public void onNext(Object o) {
                        countryCache = o;
                    }
                });
    }

    /**
     * Uses the same flow as loadCountries, keyed by country code and publishing to provinceList.
     */
    public void loadProvinces(String countryCode){
        provinceCache = null;
        Flowable.concat(loadCache(1,countryCode,""),loadNetwork(1,countryCode,""))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Object>(getApplication()){
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        publishCache(1, provinceCache);
                    }

                    @Override
                    public void onNext(Object o) {
                        provinceCache = o;
                    }
                });
    }

    /**
     * Uses the same flow, keyed by both codes and publishing to cityList.
     */
    public void loadCities(String countryCode, String provinceCode){
        cityCache = null;
        Flowable.concat(loadCache(2,countryCode,provinceCode),loadNetwork(2,countryCode, provinceCode))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Object>(getApplication()){
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        publishCache(2, cityCache);
                    }

                    @Override
                    public void onNext(Object o) {
                        cityCache = o;
                    }
                });
    }
}

/*
 * Loads home page menus and banners for the current locale and device, with a backup source for
 * menus. loadHomeData queries the menu endpoint and parses the raw string with Gson. If the call
 * fails, the JSON does not parse, the status is not 200 or the data is empty, it calls
 * loadBackupHomeData, which posts whatever the backup endpoint returns, or null. loadBanner is
 * independent, takes a menu id, and posts its parsed result or null to bannerData. All network
 * work runs on the IO scheduler and results are delivered on the main thread.
 */
package com.valvato.app.rosegal.mvvm.home.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.config.AppConfig;
import com.valvato.app.rosegal.net.common.ApiObserver;
import com.valvato.app.rosegal.net.common.RequestParams;
import com.valvato.app.rosegal.net.ApiClient;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.mvvm.home.bean.BannerBean2;
import com.valvato.app.rosegal.mvvm.home.bean.HomeDataBean;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvatec.library.util.DeviceUtils;
import com.fenvatec.library.util.EmptyCheckUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeViewModel extends AndroidViewModel{

    /**
     * Gets a HomeDataBean only from a valid primary response or from the backup call; null is
     * posted only when the backup call errors.
     */
    private MutableLiveData<HomeDataBean> homeData=new MutableLiveData<>();
    /**
     * Gets the parsed banner bean, or null when the request failed or the body did not parse, so
     * the two failures look the same to observers.
     */
    private MutableLiveData<BannerBean2> bannerData=new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<HomeDataBean> getHomeData() {
        return homeData;
    }

    public MutableLiveData<BannerBean2> getBannerData() {
        return bannerData;
    }

    /**
     * timestamp is in milliseconds and is sent in seconds; for example, 5500 becomes 5 by integer
     * division. categoryType 0 sends is_new_customer 1, and any other value sends 0. categoryType
     * and timestamp are final so the observer can pass them unchanged to loadBackupHomeData.
     */
    public void loadHomeData(final int categoryType, final long timestamp){
        final long time=timestamp/1000;
        LogUtil.log("HomeLoad","menu数据开始加载....");
        RequestParams params=new RequestParams();
        params.addCommonParams();
        params.put("website","RG");
        params.put("page_code","Homepage");
        params.put("country_code", LocaleUtils.getCountryCode().toUpperCase());
        params.put("language_code", LocaleUtils.getLanguageCode().toUpperCase());
        params.putInt("is_new_customer",categoryType==0?1:0);// 间1是老用户，0是新用户
        params.put("mid", DeviceUtils.getDeviceId());
        params.put("platform", "Android");
        params.put("app_version", "3.4.5");
        if (!AppConfig.isDebug) {
            params.put("time", String.valueOf(time));
        }
        ApiClient.withBaseUrl(AppConfig.getInstance().getApiUrl()).getMenus(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()){

                    @Override
                    public void onNext(Object o) {
                        // The menu endpoint yields a raw String that is parsed by hand below,
                        // while the backup call yields a HomeDataBean directly.
                        parseHomeData((String) o);
                    }

                    public void parseHomeData(String data){
                        HomeDataBean dataBean=null;
                        try {
                             dataBean = new Gson().fromJson(data, HomeDataBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Three cases fall through to the backup: JSON that fails to parse, a
                        // status other than 200, or status 200 with empty data; only a 200 with
                        // non-empty data is posted.
                        if (dataBean==null){
                            loadBackupHomeData(categoryType,timestamp);
                        }else {
                            if (dataBean.getStatus()==200&&EmptyCheckUtils.isNotEmpty(dataBean.getData())){
                                homeData.postValue(dataBean);
                            }else {
                                loadBackupHomeData(categoryType,timestamp);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network errors also fall back, so this method itself never posts null to
                        // homeData.
                        loadBackupHomeData(categoryType,timestamp);
                    }
                });
    }

    public void loadBackupHomeData(final int categoryType, final long timestamp){
        final long time=timestamp/1000;
        LogUtil.log("HomeLoad","menu数据开始加载....");
        RequestParams params=new RequestParams();
        params.put("m_action", "v3_7.common.index_backup_data");
        ApiClient2.getApi().getBackupHomeData(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()){
                    @Override
                    public void onNext(Object o) {
                        // The result is posted without the status or emptiness check applied to
                        // the primary response.
                        publishHomeData((HomeDataBean) o);
                    }
                    public void publishHomeData(HomeDataBean dataBean){
                        homeData.postValue(dataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // When reached through loadHomeData's fallback, null here means neither
                        // source produced menu data.
                        homeData.postValue(null);
                    }
                });

    }

    /**
     * isNew maps as categoryType does in loadHomeData: 0 sends is_new_customer 1, and anything
     * else sends 0. time is in milliseconds and is sent as whole seconds outside debug builds, and
     * menuId is sent as menu_id.
     */
    public void loadBanner(String menuId,int isNew,long time){
        // 间1是老用户，0是新用户
        final long timestamp=time/1000;
        LogUtil.log("HomeLoad","banner数据开始加载....params_menuId="+menuId+"_"+isNew+"_"+timestamp);
        RequestParams params=new RequestParams();
        params.addCommonParams();
        params.put("menu_id",menuId);
        params.put("website","RG");
        params.put("page_code","Homepage");
        params.put("country_code", LocaleUtils.getCountryCode().toUpperCase());
        params.put("language_code", LocaleUtils.getLanguageCode().toUpperCase());
        params.putInt("is_new_customer",isNew==0?1:0);
        params.put("mid", DeviceUtils.getDeviceId());
        params.put("platform", "Android");
        params.put("app_version", "3.4.5");
        if (!AppConfig.isDebug) {
            params.put("time", String.valueOf(timestamp));
        }
        ApiClient.withBaseUrl(AppConfig.getInstance().getApiUrl()).getBanners(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()){

                    @Override
                    public void onNext(Object o) {
                        parseBanner((String) o);
                    }

                    public void parseBanner(String data){
                        BannerBean2 bean=null;
                        try {
                             bean = new Gson().fromJson(data, BannerBean2.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves bean null and posts it, because banners have no
                        // backup source.
                        bannerData.postValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        bannerData.postValue(null);
                    }
                });
    }

}

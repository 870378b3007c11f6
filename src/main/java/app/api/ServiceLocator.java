/*
 * Holds one lazily built ServiceProvider that hands out Retrofit proxies for each API interface.
 * Getters without a host go through getService on the API base URL passed at construction. The
 * rest read a host from AppApi at call time and pass it to createServiceForHost. Several getters
 * are aliases that return the same interface for the same host: getMainService, getApi and
 * getCommonService, and also getCategoryService and getCmsService.
 */
package app.api;

import app.network.AppApi;
import app.network.HttpClientFactory;

import net.renladex.ServiceProvider;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceLocator extends ServiceProvider {

    /**
     * ApiClient overrides createService, but this class does not, so getService relies on the
     * ServiceProvider behaviour it inherits for this base URL.
     */
    ServiceLocator() {
        super(HttpClientFactory.createClient(), AppApi.getInstance().getApiBaseUrl(), RxJava2CallAdapterFactory.create(), null);
    }

    public static MainApi getMainService() {
        return ServiceLocator.getService(MainApi.class);
    }

    public static MainApi getApi() {
        return getMainService();
    }

    public static MainApi getCommonService() {
        return getMainService();
    }

    public static <T> T getService(Class<T> serviceApi) {
        return ServiceLocator.getClient().createService(serviceApi);
    }

    public static <T> T getServiceByUrl(String host, Class<T> serviceApi) {
        return ServiceLocator.getClient().createServiceForHost(host, serviceApi);
    }

    /**
     * Returns CmsJsonApi bound to the app host. The getter names here do not follow the interface
     * they return, so choose a getter by its return type and host.
     */
    public static CmsJsonApi getAccountService() {
        return ServiceLocator.getClient().createServiceForHost(AppApi.getInstance().getAppHost(), CmsJsonApi.class);
    }

    public static CmsApi getCategoryService() {
        return ServiceLocator.getClient().createServiceForHost(AppApi.getInstance().getCmsHost(), CmsApi.class);
    }

    public static CmsApi getCmsService() {
        return getCategoryService();
    }

    /**
     * ShopApi uses the default base URL through getService. The getter bound to getShopHost is
     * getOrderService.
     */
    public static ShopApi getEnumService() {
        return ServiceLocator.getService(ShopApi.class);
    }

    public static ActivityPageApi getOrderService() {
        return ServiceLocator.getClient().createServiceForHost(AppApi.getInstance().getShopHost(), ActivityPageApi.class);
    }

    public static MessageApi getMessageService() {
        return getServiceByUrl(AppApi.getInstance().getUosHost(), MessageApi.class);
    }

    public static ReportApi getGoodsService() {
        // communityHost is read as a static field on AppApi rather than through getInstance() like
        // the other hosts.
        return ServiceLocator.getClient().createServiceForHost(AppApi.communityHost, ReportApi.class);
    }

    public static ServiceLocator getClient() {
        return InstanceHolder.INSTANCE;
    }

    public static SyncApi getWalletService() {
        return ServiceLocator.getClient().createServiceForHost(AppApi.getInstance().getLeancloudHost(), SyncApi.class);
    }

    public static NoticeKeywordApi getNoticeKeywordService() {
        // NoticeKeywordApi's path is absolute, so only the scheme and host of getPcHost take
        // effect.
        return ServiceLocator.getClient().createServiceForHost(AppApi.getPcHost(), NoticeKeywordApi.class);
    }

    static class InstanceHolder {
        static ServiceLocator INSTANCE = new ServiceLocator();
    }
}

/*
 * Builds one ServiceProvider on first use, set up with the app HTTP client, the API base URL and
 * an RxJava 2 call adapter, and hands out ApiService proxies from it. Requests for a service with
 * or without an explicit host both go through createServiceForHost, and createService reads the
 * base URL from AppApi again on every call.
 */
package app.api;

import app.network.AppApi;
import app.network.HttpClientFactory;

import net.renladex.ServiceProvider;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient extends ServiceProvider {

    ApiClient() {
        super(HttpClientFactory.createClient(), AppApi.getInstance().getApiBaseUrl(), RxJava2CallAdapterFactory.create(), null);
    }

    public static ApiService getUserApi() {
        return ApiClient.getInstance().createService(ApiService.class);
    }

    public static ApiService getService() {
        return getUserApi();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public <T> T createService(Class<T> serviceApi) {
        return createServiceForHost(AppApi.getInstance().getApiBaseUrl(), serviceApi);
    }

    @Override
    public <T> T createServiceForHost(String hostUrl, Class<T> serviceApi) {
        return super.createServiceForHost(hostUrl, serviceApi);
    }

    /**
     * With the holder idiom, INSTANCE is built the first time getInstance is called, and class
     * initialization makes that first construction thread-safe.
     */
    static class InstanceHolder {
        static ApiClient INSTANCE = new ApiClient();
    }
}

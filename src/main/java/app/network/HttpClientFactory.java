/*
 * Builds the OkHttp clients. createClient adds request, decrypt and sign interceptors and, in
 * pre-release only, a persistent staging cookie jar. createUnverifiedClient has shorter timeouts
 * and adds none of these.
 */
package app.network;

import com.fenvatec.library.BaseApplication;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.network.crypto.DecryptInterceptor;
import app.network.crypto.RequestSigner;
import app.network.crypto.SignInterceptor;

import interceptor.RequestInterceptor;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    /**
     * Sets 30-second write, read and connect timeouts, turns off retry after a failed connection,
     * and uses no proxy even if the device has one set. Interceptors run in the order added:
     * RequestInterceptor, then DecryptInterceptor, then SignInterceptor with the default headers.
     */
    public static OkHttpClient createClient() {
        HttpClientBuilder builder = HttpClientBuilder.from(BaseApplication.getAppContext())
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        // The staging cookie jar is installed only when the environment type is PRE_RELEASE; for
        // other environments this method sets no cookie jar.
        if (AppApi.getInstance().isPreRelease()) {
            builder.cookieJar(new StagingCookieJar(BaseApplication.getAppContext()));
        }

        builder.proxy(Proxy.NO_PROXY);

        builder.addInterceptor(new RequestInterceptor());
        builder.addInterceptor(new DecryptInterceptor());
        builder.addInterceptor(new SignInterceptor(new RequestSigner(), defaultHeaders()));

        return builder.build();
    }

    /**
     * These are the headers handed to SignInterceptor; version falls back to "99999" when the
     * package lookup fails.
     */
    private static androidx.collection.ArrayMap<String, String> defaultHeaders() {
        androidx.collection.ArrayMap<String, String> headers = new androidx.collection.ArrayMap<>();
        headers.put("site", "examplestore");
        headers.put("version", AppApi.getInstance().getVersionName(BaseApplication.getAppContext()));
        headers.put("app_type", "1");
        return headers;
    }

    /**
     * 10-second timeouts and no proxy, with no cookie jar, signing or decryption.
     */
    public static OkHttpClient createUnverifiedClient() {
        HttpClientBuilder builder = HttpClientBuilder.from(BaseApplication.getAppContext())
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(null);

        builder.proxy(Proxy.NO_PROXY);
        return builder.build();

    }


}

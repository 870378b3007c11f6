/*
 * Creates OkHttp client builders for callers to finish configuring. The flag picks between a bare
 * builder and one whose TLS socket factory comes from an SSL context initialised with the
 * platform's default X509 trust manager. Any failure while building that context is printed, and
 * the builder is returned without a custom socket factory, so callers always get a builder.
 */
package app.http;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * HttpClient 创建工厂
 */
public class HttpClientFactory {

    public static OkHttpClient.Builder createClient(boolean insecure) {
        return insecure ? createInsecureBuilder() : createPlainBuilder();
    }


    private static OkHttpClient.Builder createPlainBuilder() {
        return new OkHttpClient.Builder();
    }


    private static OkHttpClient.Builder createInsecureBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            final X509TrustManager defaultTrustManager = getDefaultTrustManager();

            final SSLSocketFactory sslSocketFactory;
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null key managers means no client certificate is offered; trust decisions go
            // to the default trust manager found below.
            sslContext.init(null, new TrustManager[]{defaultTrustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, defaultTrustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    private static X509TrustManager getDefaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}

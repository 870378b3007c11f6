/*
 * Adds client headers from a ClientInfo to each outgoing request before passing it down the OkHttp
 * chain; when the client is not supported, the request goes on unchanged.
 */
package app.device;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client's description to every request of the test environment.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * The interceptor calls these getters again for every request, so changed values reach the
     * next request.
     */
    public interface ClientInfo {
        String getIp();

        String getPlatform();

        String getAppName();

        String getVersion();

        boolean isSupported();

        /**
         * These defaults return null, so no sessionId or token header is sent unless an
         * implementation overrides them.
         */
        default String getSessionId() {
            return null;
        }

        default String getToken() {
            return null;
        }
    }

    private final ClientInfo clientInfo;

    public HeaderInterceptor(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * A null value adds no header, and header() replaces a header of the same name rather than
     * adding a second one.
     */
    private static void add(Request.Builder builder, String name, String value) {
        if (value != null) builder.header(name, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!clientInfo.isSupported()) {
            return chain.proceed(chain.request());
        }
        Request.Builder builder = chain.request().newBuilder();
        add(builder, "X-Forwarded-For", clientInfo.getIp());
        add(builder, "platform", clientInfo.getPlatform());
        add(builder, "appName", clientInfo.getAppName());
        add(builder, "version", clientInfo.getVersion());
        add(builder, "sessionId", clientInfo.getSessionId());
        add(builder, "token", clientInfo.getToken());
        return chain.proceed(builder.build());
    }
}

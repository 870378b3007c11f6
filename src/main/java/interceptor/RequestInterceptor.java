/*
 * Passes each request to the rest of the OkHttp chain unchanged and returns its response.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 首个拦截器：请求原样交给后续拦截器
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

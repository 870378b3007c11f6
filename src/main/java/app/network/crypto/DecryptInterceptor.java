/*
 * OkHttp interceptor that lets the request run, then logs its form or raw body and replaces the
 * response body with a decrypted copy when the URL matches an encrypted path. The response body is
 * read once into a string, so each return after that rebuilds a fresh body from it; if something
 * fails before it is read, the original response is returned as it came.
 */
package app.network.crypto;

import app.interceptor.BaseInterceptor;
import app.support.DesUtils;

import com.valvato.app.rosegal.util.ApiKeys;
import app.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 响应解密与请求日志拦截器
 */
public class DecryptInterceptor extends BaseInterceptor {

    private static final String[] ENCRYPTED_PATHS = new String[]{
            "user.php",
            "cart.php"
    };

    /**
     * Substring test on the full URL, so any URL containing user.php or cart.php anywhere counts.
     */
    private boolean isEncryptedPath(String path) {

        boolean result = false;
        for (String item : ENCRYPTED_PATHS) {
            if (path.contains(item)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String bodyString = null;
        try {
            StringBuffer requestParams = new StringBuffer();

            Response.Builder builder = response.newBuilder();
            HttpUrl url = response.request().url();
            boolean isEncrypt = isEncryptedPath(url.url().toString());


            // Reading consumes the stream, so from here on the body exists only in this string.
            bodyString = response.body().string();//只调用一次

            if ("POST".equals(request.method())) {
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    for (int idx = 0; idx < formBody.size(); idx++) {
                        String key = formBody.name(idx);
                        String value = formBody.value(idx);
                        if (isEncrypt) {
                            if ("m_param".equals(key)) {
                                // For encrypted paths m_param is decrypted only for the log line;
                                // the request already sent is not changed.
                                value = DesUtils.decrypt(value, ApiKeys.desKey, ApiKeys.desIv);
                            }
                        }
                        requestParams.append(key + "=" + value);
                        if (idx != formBody.size() - 1) {
                            requestParams.append("&");
                        }
                    }
                } else {
                    Request request2 = request;
                    Buffer buffer = new Buffer();
                    request2.body().writeTo(buffer);
                    requestParams.append(buffer.readString(Charset.forName("UTF-8")));
                }
            }

            LogUtil.logInfo("请求地址 : " + request.url().toString() + "\n" + requestParams.toString());

            String resp = bodyString;
            // A failed decryption is printed and the raw body is passed on instead.
            if (isEncrypt) {
                try {
                    resp = DesUtils.decrypt(bodyString, ApiKeys.desKey, ApiKeys.desIv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.logInfo("解释后： " + resp);
            LogUtil.logTrace(resp);

            // The rebuilt body is labelled JSON UTF-8 whatever content type the server sent.
            ResponseBody responseBody = ResponseBody.create(resp, JSON_MEDIA_TYPE);
            return builder.body(responseBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure after reading: the consumed body is restored from the string with its
            // original content type.
            if (bodyString != null) {
                return response.newBuilder()
                        .body(ResponseBody.create(bodyString, response.body().contentType()))
                        .build();
            }
        }
        return response;
    }
}

/*
 * OkHttp interceptor that adds common query parameters to API requests, then signs the request
 * body through a RequestCipher and encrypts it where the cipher says so. The body is read into a
 * string that serves as the signed content; requests without a body only receive the extra
 * parameters.
 */
package app.network.crypto;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.interceptor.BaseInterceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class SignInterceptor extends BaseInterceptor {

    private RequestCipher signer;
    private ArrayMap<String, String> extraParams;

    public SignInterceptor(RequestCipher signer, ArrayMap<String, String> extraParams) {
        this.signer = signer;
        this.extraParams = extraParams;
    }

    /**
     * Appends each extra parameter to the query and also stores the new URL in the shared builder;
     * returns null when there are none, leaving the request as it was.
     */
    private Request addParams(HttpUrl.Builder urlBuilder, Request.Builder builder, Map<String, String> extraParams) {
        if (extraParams.size() > 0) {
            //传递公共参数
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
            return builder.build();
        }
        return null;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        request.url().host();
        RequestBody requestBody = request.body();
        Request.Builder builder = request.newBuilder();

        Request newRequest = null;
        //检测到接口地址
        if (signer.isApiUrl(url)) {
            //加入公共参数
            if (extraParams != null) {
                newRequest = addParams(request.url().newBuilder(), builder, extraParams);
            }
        }

        if (newRequest != null) {
            request = newRequest;
        }

        // The builder already carries any added query parameters, so the signed request keeps
        // them.
        if (requestBody != null) {
            String jsonString;
            boolean multipartBody = requestBody instanceof MultipartBody;
            if (multipartBody) {
                // Multipart bodies are not read; this fixed string is the content that gets
                // signed.
                jsonString = "123456";
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                jsonString = buffer.readString(Charset.forName("UTF-8"));
                buffer.close();
                try {
                    // Valid JSON is re-serialized in compact form, e.g. { "a" : 1 } becomes
                    // {"a":1}; anything else, such as a form body, is signed as read.
                    jsonString = new JSONObject(jsonString).toString();
                } catch (Exception e) {
                    // 此处抓取异常不需要处理
                }
            }

            if (!TextUtils.isEmpty(jsonString) && signer != null) {
                if (signer.isEncryptedUrl(url)) {
                    jsonString = signer.encrypt(jsonString, url);
                    // Form and multipart bodies stay as they are; any other body is replaced by
                    // the encrypted text and the length headers are updated, using chunked
                    // transfer when the length is unknown (-1).
                    if (!multipartBody && !(requestBody instanceof FormBody)) {
                        requestBody = RequestBody.create(jsonString, requestBody.contentType());
                        long contentLength = requestBody.contentLength();
                        if (contentLength != -1) {
                            builder.header("Content-Length", Long.toString(contentLength));
                            builder.removeHeader("Transfer-Encoding");
                        } else {
                            builder.header("Transfer-Encoding", "chunked");
                            builder.removeHeader("Content-Length");
                        }
                        builder.post(requestBody);
                    }
                }
                if (signer.isSignedUrl(url)) {
                    signer.applyToRequest(builder, jsonString, url);
                }
            }
            return chain.proceed(builder.build());

        } else {
            // No body: only the possibly extended URL goes out.
            return chain.proceed(request);
        }
    }
}

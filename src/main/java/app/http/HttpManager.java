/*
 * Builds and queues HTTP calls and brings every result back to the main thread. requestApi wraps a
 * path in the base API URL and adds the sid to a JSON parameter object. It then sends that object
 * as a GET query or a JSON POST on the shared OkHttp client, handing the response to GetCallback
 * or PostCallback. postJson posts JSON to a full URL, and postForm posts a form string on a fresh
 * client. Headers come from buildHeaders, and every success or error is posted through
 * mainHandler, which the callback classes reach through their outer field.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.exception.ApiError;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.PayResponse;
import com.valvato.hqpay.utils.JsonUtils;
import com.valvato.hqpay.utils.UrlConfig;

import app.device.DeviceInfo;
import app.device.HeaderInterceptor;

import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求基础管理类
 */
public class HttpManager {

    public static String ensureHttps(String url) {
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            return "https://"+url;
        } else {
            return url;
        }
    }
    public static String toHttpsUrl(StringBuilder urlBuilder) {
        // A null builder becomes the empty string, which ensureHttps returns as is.
        String url = urlBuilder != null ? urlBuilder.toString() : "";
        return ensureHttps(url);
    }

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                // The second check under the lock stops two racing threads from each creating a
                // manager.
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }


    /**
     * 链接请求回调
     * @param method 请求方式 1:Get 2:Post
     * @param path 请求接口除域名和header的其他路径
     * @param param 请求参数
     * @param responseType 请求成功的数据类型
     * @param callback 请求结果回调
     * @param <T> 请求成功的数据类型
     */
    public <T> void requestApi(int method, String path, JSONObject param, final Class<T> responseType, final ResultCallback<T> callback) {
        try {
            final StringBuilder urlBuilder = new StringBuilder();
            String requestParams = "";

            try {
                // The URL is the base URL followed by api/v1/ and the path, so a path such as
                // order/list yields <base>api/v1/order/list, and the base URL must end with a
                // slash.
                urlBuilder.append(UrlConfig.getBaseUrl());
                urlBuilder.append("api/");
                urlBuilder.append("v1/");
                urlBuilder.append(path);
                Logger.debug("==="+urlBuilder);
                // A null param is replaced so that the sid can always be added; otherwise the
                // caller's own object is modified in place.
                if(param==null)param=new JSONObject();
                param.put("sid", HQPayManager.getSid());
                requestParams = param.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON body is built for both methods, but only the POST branch sends it.
            RequestBody body = RequestBody.create(jsonMediaType, requestParams);

            Request request;
            final String finalParam = requestParams;
            // A method other than 1 or 2 matches no case, so nothing is sent and the callback is
            // never called.
            switch (method) {
                case 1:
                    // get
                    HttpUrl.Builder httpBuilder = HttpUrl.parse(toHttpsUrl(urlBuilder)).newBuilder();
                    if(param != null){
                        try {
                            Iterator<String> keyIte = param.keys();
                            // Every key, sid included, becomes a query parameter; an exception
                            // while reading a value ends the loop but keeps the keys already
                            // added.
                            while(keyIte.hasNext()){
                                String key = keyIte.next();
                                httpBuilder.addQueryParameter(key,param.getString(key));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    HttpUrl httpUrl = httpBuilder.build();
                    request = buildHeaders().get().url(httpUrl).build();

                    // The callback object holds a reference to this manager so that it can reach
                    // mainHandler.
                    HQPayManager.getOkHttpClient().newCall(request).enqueue(new GetCallback(this, urlBuilder, finalParam, callback, responseType));
                    break;
                case 2:
                    // post
                    String postUrl = toHttpsUrl(urlBuilder);
                    request = buildHeaders().post(body).url(postUrl).build();
                    // PostCallback gets both the final URL, for failure logs, and the builder, for
                    // response logs.
                    HQPayManager.getOkHttpClient().newCall(request).enqueue(new PostCallback(this, postUrl, finalParam, callback, urlBuilder, responseType));
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Setup failures are reported on the main thread like network failures, wrapped in
            // ApiError.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new ApiError(e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * 以表单方式发送POST请求，返回解析后的数据
     * @param url 链接
     * @param param 请求参数
     * @param callback 链接请求成功回调
     */
    public void postForm(final String url, final String param, final ResultCallback callback) {
        try {
            // Each call builds its own client instead of using the shared one, and the header
            // interceptor is added only when the config marks a test environment.
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            HQPayConfig config = HQPayManager.getConfig();
            if (config != null && config.isTestEnv) {
                // The interceptor gets fixed client details (a version string, an app name, an
                // address and no token), while the support flag and platform are computed by
                // DeviceInfo from this object.
                okHttpBuilder.addNetworkInterceptor(new HeaderInterceptor(new HeaderInterceptor.ClientInfo() {
                    @Override
                    public String getVersion() {
                        return "1.9.7.7";
                    }

                    @Override
                    public boolean isSupported() {
                        return DeviceInfo.isSupported(this);
                    }

                    @Override
                    public String getAppName() {
                        return "HQPay";
                    }

                    @Override
                    public String getIp() {
                        return "10.8.31.5";
                    }

                    @Override
                    public String getToken() {
                        return null;
                    }

                    @Override
                    public String getPlatform() {
                        return DeviceInfo.getPlatformName(this);
                    }
                }));
            }
            OkHttpClient okHttpClient = okHttpBuilder.build();
            // param is sent as-is as a form-encoded body, so the caller must already have encoded
            // it as key=value pairs.
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param);
            Request request = new Request.Builder()
                    .post(body)
                    .url(ensureHttps(url)).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other paths, the IOException is passed on directly
                                // instead of being rewrapped in ApiError.
                                callback.onError(e);
                            }
                        });
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.code() == 200) {
                            final String responseBody = response.body().string();
                            Logger.log("App-HttpManager-HQPayHttp", responseBody);
                            if (callback != null) {
                                try {
                                    // The body is converted to PayResponse later, inside run on
                                    // the main thread, so this catch covers only the post itself.
                                    // onSuccess gets a null BaseResponse because the whole body is
                                    // the result.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(null, JsonUtils.fromJson(responseBody, PayResponse.class));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Logger.log("App-HttpManager-HQPayHttp", "response error.code:" + response.code() + ";msg:" + response.message());
                            // Non-200 statuses reuse onFailure, so the callback sees the HTTP
                            // status message as an IOException.
                            onFailure(call, new IOException(response.message()));
                        }
                        response.body().close();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        // Any Throwable, such as a failed body read, is reported with this fixed
                        // message.
                        onFailure(call, new IOException("OutOfMemoryError"));
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new ApiError(e.getMessage()));
                    }
                }
            });
        }

    }

    /**
     * 请求接口，返回JsonString格式数据
     * @param url 链接
     * @param param 请求参数
     * @param callback 链接请求成功回调
     */
    public void postJson(final String url, JSONObject param, final ResultCallback<String> callback) {
        try {
            String requestParams = "";
            try {
                // Besides sid, each request carries a fixed version string and, when a config
                // exists, its soaRequestUrl under the url key.
                if(param==null)param=new JSONObject();
                param.put("sid", HQPayManager.getSid());
                param.put("version", "1.9.7.7");
                HQPayConfig payConfig = HQPayManager.getConfig();
                if (payConfig != null) {
                    param.put("url", payConfig.soaRequestUrl);
                }
                requestParams = param.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(jsonMediaType, requestParams);
            Request request = buildHeaders().post(body).url(ensureHttps(url)).build();
            final String finalParam = requestParams;

            HQPayManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Failure logs use the original url argument, not the https-prefixed one.
                    Logger.log("App-HttpManager-HQPayHttp", "request uri:" + url +"\npostRequest param:" + finalParam);
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(new ApiError(e.getMessage()));
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.code() == 200) {
                            Logger.log("App-HttpManager-HQPayHttp", "postRequest url:" + url + "\npostRequest param:" + finalParam);
                            String responseBody = response.body().string();
                            Logger.log("App-HttpManager-HQPayHttp", responseBody);
                            // Like the error paths, onSuccess is posted to the main thread.
                            if (callback != null) {
                                JSONObject object;
                                try {
                                    object = new JSONObject(responseBody);
                                    int code = object.optInt("code");
                                    String message = object.optString("message");
                                    String data = object.optString("data");
                                    final BaseResponse baseResponse = new BaseResponse(code, message);
                                    // Unlike GetCallback and PostCallback, this method converts
                                    // data through JsonUtils here on the network thread, so a
                                    // conversion error lands in the catch below and reaches
                                    // onError.
                                    final String result = JsonUtils.fromJson(data, String.class);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(baseResponse, result);
                                        }
                                    });
                                } catch (final Exception e) {
                                    // A body that is not a JSON object is printed and reported
                                    // to onError.
                                    e.printStackTrace();
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(new ApiError(e.getMessage()));
                                        }
                                    });
                                }
                            }
                        } else {
                            Logger.log("App-HttpManager-HQPayHttp", "response error.code:" + response.code() + ";msg:" + response.message());
                            // Non-200 statuses reuse onFailure, which logs the request and posts
                            // an ApiError carrying the status message.
                            onFailure(call, new IOException(response.message()));
                        }
                        response.body().close();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        onFailure(call, new IOException("OutOfMemoryError"));
                    }
                }

            });
        } catch (final Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new ApiError(e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Handler bound to the main looper; every ResultCallback call in these classes is posted
     * through it, so listeners run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public Request.Builder buildHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();
        // A null or empty map leaves the request without extra headers. Headers.Builder.add
        // rejects a null name or value, and that exception reaches the callers' outer catch.
        Map<String, String> headers = HQPayManager.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            Set<String> keySet = headers.keySet();
            for (String key:keySet) {
                Logger.debug("====="+key + "===" + headers.get(key));
                headersBuilder.add(key, headers.get(key));
            }
        }

        // Returns a builder, not a request, so callers still set the method and URL.
        return new Request.Builder().headers(headersBuilder.build());
    }
}

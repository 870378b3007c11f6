/*
 * Sends event JSON strings to a collector endpoint with OkHttp, asynchronously. The constructor
 * chooses the client from config.debug: debug builds add a HeaderInterceptor fed by
 * config.networkConfig or a built-in ClientInfo, and other builds use a client that bypasses any
 * proxy. send drops empty input, posts the string returned by NativeUtil.a(data, 0) rather than
 * the raw data, and on either outcome logs details and forwards the result to the optional
 * ApiCallback. parseEventName serves only those log lines.
 */
package com.dranetor.sdk.gla.http;

import android.text.TextUtils;

import com.dranetor.sdk.gla.NativeUtil;

import app.callback.ApiCallback;
import app.device.DeviceInfo;
import app.device.HeaderInterceptor;
import app.device.HeaderInterceptor.ClientInfo;
import app.gla.GlaConfig;
import gla.GlaMediaTypes;
import app.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class HttpReporter {

    private GlaConfig config;
    private OkHttpClient httpClient;

    /**
     * config must be non-null, since its debug flag is read at once.
     */
    public HttpReporter(final GlaConfig config) {
        this.config = config;
        if (config.debug) {
            ClientInfo clientInfo = config.networkConfig;
            if (clientInfo == null) {
                // Used only when no ClientInfo is configured; it supplies fixed name and version
                // values to the header interceptor.
                clientInfo = new ClientInfo() {

                    @Override
                    public String getVersion() {
                        return "1.1.0";
                    }

                    @Override
                    public boolean isSupported() {
                        return DeviceInfo.isSupported(this);
                    }

                    public String getSdkName() {
                        return "GlaSdk";
                    }

                    @Override
                    public String getIp() {
                        // config.serverIp is read on each call, so a later change to it takes
                        // effect without rebuilding the client; an empty value falls back to a
                        // fixed address.
                        return TextUtils.isEmpty(HttpReporter.this.config.serverIp) ? "10.8.31.61" : HttpReporter.this.config.serverIp;
                    }

                    @Override
                    public String getAppName() {
                        return "GlaSdk";
                    }

                    @Override
                    public String getPlatform() {
                        return DeviceInfo.getPlatformName(this);
                    }
                };
            }
            this.httpClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(clientInfo)).build();
        } else {
            // NO_PROXY makes every connection direct regardless of system proxy settings, and this
            // client adds no headers through an interceptor.
            this.httpClient = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        }
    }

    /**
     * The same placeholder is returned for both a missing field and unparseable text, so {"a":1}
     * and "not json" both log as unknown.
     */
    private String parseEventName(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optString("event_name", "EventName UnKnow");
        } catch (Exception e) {
        }
        return "EventName UnKnow";
    }

    public void send(final String data, final ApiCallback apiCallback) {
        // Empty or null data returns before any request, so apiCallback is never called in that
        // case and a caller waiting on it gets no signal.
        if (data == null || TextUtils.isEmpty(data)) {
            return;
        }
        // On failure the log shows this posted string; on success it shows the original data.
        String encrypt = NativeUtil.a(data, 0);
        // OkHttp encodes a String body as UTF-8 unless the media type names another charset.
        Request request = new Request.Builder().url("https://collector.example/pushv2/").addHeader("x-akamai-receipt", "chook-app").post(RequestBody.create(GlaMediaTypes.MEDIA_TYPE, encrypt)).build();

        // Callbacks run on OkHttp dispatcher threads, so apiCallback code must not assume the main
        // thread.
        this.httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException iOException) {
                // Exceptions from logging or from apiCallback are caught and printed here, so they
                // never reach OkHttp's dispatcher.
                try {
                    LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "Current EventName:" + HttpReporter.this.parseEventName(data));
                    LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "request url:" + call.request().url().toString());
                    LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "request params:" + encrypt);
                    LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "respond result:" + iOException.getMessage());
                    if (apiCallback != null) {
                        apiCallback.onFailure(call, iOException);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Logging is skipped when there is no body, but apiCallback is still invoked
                    // below.
                    if (response != null && response.body() != null) {
                        LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "Current EventName:" + HttpReporter.this.parseEventName(data));
                        LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "request url:" + call.request().url().toString());
                        LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "request params:" + data);
                        // peekBody reads a copy of the body even when debug is off, because the
                        // argument is built before logIfEnabled. apiCallback still receives a
                        // response whose body is unread.
                        LogUtil.logIfEnabled(HttpReporter.this.config.debug, "GlaDataPost_1.1.0", "respond result:" + response.peekBody(Long.MAX_VALUE).string());
                    }
                    if (apiCallback != null) {
                        apiCallback.onResponse(call, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // peekBody leaves the body open, so the connection is released here.
                    if (response != null && response.body() != null) {
                        response.close();
                    }
                }
            }
        });
    }
}

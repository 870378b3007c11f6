package com.valvato.hqpay.config;

import android.content.Context;

import app.device.DeviceInfo;
import app.device.HeaderInterceptor;
import app.http.HttpClientFactory;

import com.valvato.hqpay.utils.AppConfig;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the current config and a lazily built HTTP client. Only init sets the static instance;
 * getInstance returns null before init and after release.
 */
public class HQPayManager {

    private static HQPayManager instance;
    private HQPayConfig config;
    private OkHttpClient client;

    public HQPayManager(HQPayConfig config) {
        this.config = config;
    }


    public static HQPayManager getInstance() {
        return instance;
    }


    /**
     * 释放
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }


    public HQPayConfig getConfig() {
        return config;
    }

    public Map<String, String> getHeaders() {
        return config == null ? null : config.headers;
    }

    /**
     * A client given in the config always wins. Otherwise one client is built on the first call
     * and reused; synchronized so concurrent first calls build just one. It reads the static
     * AppConfig.testEnv at build time only.
     */
    public synchronized OkHttpClient getOrCreateClient() {
        OkHttpClient ret = config.getClient();
        if (ret != null) return ret;
        if (client != null) return client;
        OkHttpClient.Builder b = HttpClientFactory.createClient(AppConfig.testEnv);
        if (AppConfig.testEnv) {
            // 测试环境下添加网络拦截器
            b.addNetworkInterceptor(new HeaderInterceptor(new HeaderInterceptor.ClientInfo() {
                @Override
                public String getIp() {
                    return "10.8.31.5";
                }

                @Override
                public String getPlatform() {
                    return DeviceInfo.getPlatformName(this);
                }

                @Override
                public String getAppName() {
                    return "HQPay";
                }

                @Override
                public String getVersion() {
                    return "1.9.7.7";
                }

                @Override
                public String getSessionId() {
                    return null;
                }

                @Override
                public boolean isSupported() {
                    return DeviceInfo.isSupported(this);
                }
            }));
        }

        // The 30 second timeouts apply only to the client built here, not to a client passed in
        // the config.
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);

        // Outside test mode the system proxy is bypassed; test mode keeps the default proxy
        // selection.
        if (!AppConfig.testEnv) {
            b.proxy(Proxy.NO_PROXY);
        }
        client = b.build();

        return client;
    }

    /**
     * Replaces any earlier instance, along with its cached client. The context is not used.
     */
    public static void init(Context context, HQPayConfig config) {
        instance = new HQPayManager(config);
    }

}

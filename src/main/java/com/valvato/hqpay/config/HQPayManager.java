package com.valvato.hqpay.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.device.DeviceInfo;
import app.device.HeaderInterceptor;
import app.http.HttpClientFactory;

import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.ui.HQPayMainActivity;
import com.valvato.hqpay.ui.HQPayPaypalActivity;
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


    public static HQPayConfig getConfig() {
        return instance == null ? null : instance.config;
    }

    public static Map<String, String> getHeaders() {
        HQPayConfig config = getConfig();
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


    /**
     * A config restored from saved state takes the place of the current one, keeping the client.
     */
    public static void setConfig(Context context, HQPayConfig config) {
        if (instance == null) {
            init(context, config);
        } else {
            instance.config = config;
        }
    }

    public static void saveConfig(Context context, HQPayConfig config) {
        setConfig(context, config);
    }

    public static HQPayConfig getPayConfig() {
        return getConfig();
    }

    public static HQPayConfig getHQPayConfig() {
        return getConfig();
    }

    public static OkHttpClient getOkHttpClient() {
        return instance.getOrCreateClient();
    }

    /**
     * Opens the cashier for the order of the current config; the result comes back to the fragment
     * with requestCode, and getPayResult tells what happened.
     */
    public static void startPay(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), HQPayMainActivity.class), requestCode);
    }

    /**
     * A browser payment comes back to the app through its scheme link; the link goes on to the
     * browser pay screen waiting under it.
     */
    public static void handleResult(Activity activity, Uri data) {
        Intent intent = new Intent(activity, HQPayPaypalActivity.class);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The result of the last cashier session; without one the order counts as not paid (code 200).
     */
    public static PayResultInfo getPayResult() {
        HQPayConfig config = getConfig();
        if (config == null || config.payResultInfo == null) {
            return new PayResultInfo();
        }
        return config.payResultInfo;
    }

    public static OrderInfoBean getOrderInfo() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.orderInfoBean;
    }

    /**
     * A URL is a result URL when it holds one of the result paths of the app's config.
     */
    public static boolean isResultUrl(String url) {
        HQPayConfig config = getConfig();
        if (url == null || config == null || config.paymentResult == null) return false;
        for (String path : config.paymentResult) {
            if (url.contains(path)) return true;
        }
        return false;
    }

    public static boolean isPayResultUrl(String url) {
        return isResultUrl(url);
    }

    /** The page a pay screen leaves through to go back to the cashier. */
    public static String getExitUrl() {
        return "hqpay/exit";
    }

    public static String getReturnUrl() {
        return getExitUrl();
    }

    /** The host app's name ("rosegal", "zaful"...), which picks colours and texts. */
    public static String getSiteName() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.appName;
    }

    public static String getSite() {
        return getSiteName();
    }

    public static String getBrand() {
        return getSiteName();
    }

    public static String getPlatform() {
        return getSiteName();
    }

    public static String getSiteCode() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.siteCode;
    }

    /** The cashier token of the order, read from the SOA request URL. */
    public static String getToken() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.token;
    }

    public static String getPayToken() {
        return getToken();
    }

    public static String getAccessToken() {
        return getToken();
    }

    public static String getAppId() {
        return getToken();
    }

    public static String getOrderNo() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.parentOrderSn;
    }

    public static String getOrderSn() {
        return getOrderNo();
    }

    /** The id of this pay session (a new one for every built config). */
    public static String getSid() {
        HQPayConfig config = getConfig();
        return config == null ? null : config.uuid;
    }

    public static String getTraceId() {
        return getSid();
    }

    public static String getClientId() {
        return getSid();
    }
}

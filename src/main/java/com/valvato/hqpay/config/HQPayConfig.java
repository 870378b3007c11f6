/*
 * Gathers a payment session's settings and working state into one Serializable object built only
 * through the nested Builder. The constructor copies the builder's values and reads the token,
 * pipeline code, parent order number and language from the SOA request URL's query. It keeps that
 * URL's scheme and authority as soaDomain, then picks result paths and a site code from the app
 * name. It also rewrites the static AppConfig user agent and flags, so the most recently built
 * config decides them.
 */
package com.valvato.hqpay.config;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.http.HttpManager;

import com.valvato.hqpay.model.AuthInfo;
import com.valvato.hqpay.model.CurrencyInfo;
import com.valvato.hqpay.model.OrderConfig;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.model.UserCardInfo;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.utils.AppConfig;
import com.valvato.app.rosegal.util.StringUtils;

import callback.PayCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class HQPayConfig implements Serializable {
    public boolean isGooglePayTest = false;
    public boolean firstError = true;
    public boolean firstInput = true;
    public boolean firstSave = true;
    public boolean firstSuccess = true;


    public String googleGatewayMerchantId;
    public String googleWPGatewayMerchantId;
    public String[] countryNameList;
    public String[] countryCodeList;
    public String decimalSign;
    public String thousandSign;//千分位每三位的逗号
    public String specialLocateLanguage;

    public List<PayChannelBean.PayChannelDtoBean> payChannelDtoBean;
    public List<PayChannelBean.UserCardDto> userCardDtoList;
    public AuthInfo authInfo;
    public boolean refreshCseKey = false;
    public CurrencyInfo defaultCurrencyInfo;

    public String defaultChannel;

    public String versionName;
    public String currentChannelCode;
    public String appName;
    public String siteCode;
    public String token;
    public String pipelineCode;
    public String parentOrderSn;
    public String locateLanguage;
    public String tokenisation;
    public boolean tokenisationOpen;
    public String userAgent;
    public String webViewUserAgent;
    public byte[] cardImg;
    /**
     * Result path fragments chosen in the constructor; HQPayManager.isResultUrl treats any URL
     * containing one of them as a result page.
     */
    public String[] paymentResult;

    /**
     * Null unless the builder's public client field was set, in which case
     * HQPayManager.getOrCreateClient builds and keeps its own client instead.
     */
    public OkHttpClient client;


    public OrderInfoBean orderInfoBean;
    public OrderConfig orderConfig;

    public PayResultInfo payResultInfo;

    public boolean useWallet = false;
    public boolean security = false;
    public String walletPw = "";
    public WalletInfo walletInfo;
    public UserCardInfo userCardInfo;

    public List<PayChannelBean.PayActivityDtoBean> payActivityDto;//活动列表

    public long startTimeFPS;
    public long fpsCounter;
    public long fpsNum;
    public long lowestFPS;
    public long highestFPS;
    public long payStartTime;

    public boolean isStartThirdAppPay;//是否要跳转三方app支付

    /**
     * Random for each built config; HQPayManager.getSid and its aliases return it as the session
     * id.
     */
    public String uuid;
    public boolean isLog;
    public boolean isTestEnv;
    public boolean showSurvey; // 是否显示调查问卷
    public String soaRequestUrl;
    public String soaDomain;

    public Class actClass;
    public HashMap<String, Serializable> actData;
    /**
     * The constructor never sets this, so it stays null until assigned; HQPayManager.getHeaders
     * returns it.
     */
    public Map<String, String> headers;
    /**
     * 是否允许设置FORCE_DARK（仅 Android Q 及以上生效）
     */
    private boolean forceDarkAllowed;


    private HQPayConfig(Builder builder) {
        this.client = builder.client;
        this.orderConfig = builder.orderConfig;
        this.soaRequestUrl = builder.soaRequestUrl;
        this.appName = builder.appName;
        this.versionName = builder.versionName;
        this.isTestEnv = builder.testEnv;
        this.isLog = builder.log;
        this.isGooglePayTest = builder.googlePayTest;
        this.showSurvey = builder.showSurvey;
        this.actClass = builder.actClass;
        this.actData = builder.actData;
        this.userAgent = builder.userAgent;
        this.forceDarkAllowed = builder.forceDarkAllowed;
        // With a null or empty URL, token, pipelineCode, parentOrderSn, locateLanguage and
        // soaDomain all stay null.
        if (!StringUtils.isEmpty(soaRequestUrl)) {
            Uri uri = Uri.parse(soaRequestUrl);
            this.token = uri.getQueryParameter("token");
            this.pipelineCode = uri.getQueryParameter("pipelineCode");
            this.parentOrderSn = uri.getQueryParameter("parentOrderSn");
            this.locateLanguage = uri.getQueryParameter("lang");
            // The encoded authority keeps any port, so an authority of h:8080 gives the https
            // prefix followed by h:8080/.
            String domain = uri.getEncodedAuthority();
            String scheme = uri.getScheme();
            // Only a scheme equal to http keeps the http prefix; https, other schemes and a null
            // scheme all get https.
            String soaPrefix = scheme != null && scheme.equals("http") ? "http://" : "https://";
            soaDomain = soaPrefix + domain + "/";
        }
        // equalsIgnoreCase returns false for a null appName, so a null or unknown name falls to
        // the last branch, with RESULT_PATHS and site code GB.
        if ("zaful".equalsIgnoreCase(appName)) {
            this.paymentResult = PaymentPaths.SOA_RESULT_PATHS;
            siteCode = "ZF";
        } else if ("dresslily".equalsIgnoreCase(appName)) {
            this.paymentResult = PaymentPaths.PAYBACK_PATHS;
            siteCode = "DL";
        } else if ("rosegal".equalsIgnoreCase(appName)) {
            this.paymentResult = PaymentPaths.FLOW_PATHS;
            siteCode = "RG";
        } else {
            this.paymentResult = PaymentPaths.RESULT_PATHS;
            siteCode = "GB";
        }
        uuid = UUID.randomUUID().toString();

        // A null or empty user agent is stored as an empty string, so AppConfig.userAgent is never
        // null after a build.
        if (!TextUtils.isEmpty(userAgent)) {
            AppConfig.userAgent = userAgent;
        } else {
            AppConfig.userAgent = "";
        }
        // These static writes live in the constructor, which Java deserialization of this
        // Serializable class does not run, so restoring a config does not reapply them.
        AppConfig.testEnv = isTestEnv;
        AppConfig.log = isLog;
        AppConfig.googlePayTest = isGooglePayTest;
        // 请求地址中带有token，只输出域名
        Log.i("soaRequestUrl", soaRequestUrl==null?"null":String.valueOf(soaDomain));
    }

    /**
     * Each new builder clears the callback in HQPayCallbackHolder, so setCallback must be called
     * on this builder, not on an earlier one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters return the same builder for chaining; client, orderConfig, log and googlePayTest
     * have no setter and are assigned through their public fields before build.
     */
    public static class Builder {
        public OkHttpClient client;
        public OrderConfig orderConfig;
        public String soaRequestUrl;
        public String appName;
        public String versionName;
        public boolean testEnv;
        public boolean log;
        public boolean googlePayTest;
        private boolean showSurvey;
        private Class actClass;
        private HashMap<String, Serializable> actData;
        private String userAgent;
        private boolean forceDarkAllowed;

        public Builder setTestEnv(boolean test) {
            this.testEnv = test;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setShowSurvey(boolean showSurvey) {
            this.showSurvey = showSurvey;
            return this;
        }

        public Builder setSoaRequestUrl(@NonNull String url) {
            this.soaRequestUrl = HttpManager.ensureHttps(url);
            return this;
        }

        public Builder setAppName(String name) {
            this.appName = name;
            return this;
        }

        /**
         * The callback goes straight into the static holder rather than the builder, so it takes
         * effect even if build is never called.
         */
        public Builder setCallback(PayCallback callback) {
            HQPayCallbackHolder.setCallback(callback);
            return this;
        }

        /**
         * Clearing the holder keeps a callback from an earlier session from receiving this
         * session's results.
         */
        private Builder() {
            HQPayCallbackHolder.setCallback(null);
        }

        public HQPayConfig build() {
            return new HQPayConfig(this);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Reports the builder's flag only on Android Q (API 29) and above; older versions always get
     * false.
     */
    public boolean isForceDarkAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return forceDarkAllowed;
        }
        return false;
    }
}

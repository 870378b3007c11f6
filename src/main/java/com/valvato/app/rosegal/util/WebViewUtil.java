/*
 * Prepares a WebView for the app's pages and checks urls and script names before use.
 * configureWebView resets the cache and SSL choices and turns on JavaScript, DOM storage, zoom and
 * cache-first loading. It then extends the default user agent with a formatted block (app version,
 * device id, a short hash suffix, language, test flag and currency) plus the session's email
 * fields. isAppUrl compares a url's host with the app's mobile, API and PC hosts, and isJsName
 * accepts only identifier-like names.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import constants.WebConstants;
import app.currency.AppSettingsCache;
import app.network.AppApi;
import app.support.DeviceUtils;
import app.utils.Md5Util;
import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

/**
 * WebView工具类
 */
public class WebViewUtil {

    /**
     * 设置WebView属性
     */
    @SuppressLint({"SetJavaScriptEnabled", "GoogleAppIndexingApiWarning", "JavascriptInterface"})
    public static void configureWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        // Passing true also deletes the on-disk cache files, not just the memory cache.
        webView.clearCache(true);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.clearSslPreferences();// 清空SSL存储

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);// 是否支持缩放
        webSettings.setTextZoom(100);// 设置文本缩放倍数
        webSettings.setBuiltInZoomControls(true);// 是否启用内置缩放机制
        webSettings.setDisplayZoomControls(false);// 是否使用内置缩放机制时显示屏幕缩放控件
        webSettings.setJavaScriptEnabled(true); // 支持JS
        webSettings.setSavePassword(false);// 不存储密码
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);// 设置是否支持 DOM storage api
        webSettings.setDatabaseEnabled(true);
        // Cached content is used even when stale; the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // "1" for a pre-release build, "0" otherwise.
        String is_test = AppApi.getInstance().isPreRelease() ? "1" : "0";
        String currencyCode = AppSettingsCache.instance.getCurrencyName();
        // The argument order must match the placeholders in USER_AGENT_FORMAT.
        String ua_info = String.format(WebConstants.USER_AGENT_FORMAT, new Object[]{
                CommonUtils.getInstance().getVersionName(context),
                DeviceUtils.getDeviceId(),
                computeUserAgentSuffix(DeviceUtils.getDeviceId()),
                LocaleUtil.getLanguageCode(),
                is_test,
                currencyCode
        });
        // Appending to the WebView's default agent keeps the stock browser details at the front.
        ua_info = webSettings.getUserAgentString() + ua_info;
        StringBuilder uaInfo = new StringBuilder(ua_info);

        // The email values are added after formatting, as "&WEBF-..." name=value pairs.
        uaInfo.append("&WEBF-email=").append(UserSessionHelper.getEmail2());
        uaInfo.append("&WEBF-email-sign=").append(UserSessionHelper.getEmailSign());
        uaInfo.append("&WEBF-email-sign-expire=").append(UserSessionHelper.getEmailSignExpire());

        webSettings.setUserAgentString(uaInfo.toString());
        LogUtil.logDebug("jdoe", "userAgent=" + ua_info);
    }

    /**
     * Whether the url is on a host of the app's own sites (mobile, API or PC), the only pages
     * that are handed the shopper's data.
     */
    public static boolean isAppUrl(String url) {
        // A null url, or one without a host, leaves host null, so the result is false.
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String appHost : new String[]{AppApi.getInstance().getMobileHost(), AppApi.getInstance().getApiHost(), AppApi.getPcHost()}) {
            // Configured hosts are parsed as urls so only their host parts are compared, ignoring
            // case; null entries are skipped.
            if (host != null && appHost != null && host.equalsIgnoreCase(Uri.parse(appHost).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the name is a plain script function name (dotted names too), safe to call in a
     * javascript: url.
     */
    public static boolean isJsName(String name) {
        // matches needs the whole string to fit: it starts with a letter, "_" or "$", then word
        // characters, "$" or dots; e.g. "app.onLoad" passes, while "1a" and "a(1)" fail.
        return name != null && name.matches("[A-Za-z_$][\\w$.]*");
    }

    private static String computeUserAgentSuffix(String deviceId) {
        String suffix = "";
        if (!StringUtils.isBlank(deviceId)) {
            // The md5 is taken of the device id with the fixed text "rosegal" appended.
            String tempStr = Md5Util.md5(deviceId + "rosegal");
            if (!StringUtils.isBlank(tempStr) && tempStr.length() > 16) {
                // The hash must be longer than 16 characters; the suffix is the six characters at
                // indices 10 to 15. A blank id or short hash gives "".
                suffix = tempStr.substring(10, 16);
            }
        }
        return suffix;
    }
}

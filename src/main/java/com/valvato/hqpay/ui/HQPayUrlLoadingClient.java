/*
 * Intercepts WebView navigations and hands non-web URLs to other apps. shouldOverrideUrlLoading
 * first sends tel:, sms:, mailto: and market: links to a plain ACTION_VIEW intent, then treats any
 * other URL not starting with http: or https: as an intent: URI. Only http(s) URLs fall through
 * with false, so the WebView loads them itself. Every launch goes through the held activity and is
 * skipped when it is null. When an intent URI cannot be started, the code tries its http(s) data
 * URL in a browser, then the app store page for its package.
 */
package com.valvato.hqpay.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvato.hqpay.config.HQPayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.valvato.hqpay.config.HQPayManager;

public abstract class HQPayUrlLoadingClient extends WebViewClient {
    protected final HQPayBaseWebViewActivity activity;

    public HQPayUrlLoadingClient(HQPayBaseWebViewActivity activity) {
        this.activity = activity;
    }

    //---------------------------------
    // Browser-related Specific Methods
    //---------------------------------
    public void openMarket(String packageName) {
        try {
            PackageManager pm = activity.getPackageManager();
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
            if(intent.resolveActivity(pm) != null) {
                startActivitySafely(intent);
            } else {
                marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                intent.setData(marketUri);
                if(intent.resolveActivity(pm) != null) {
                    startActivitySafely(intent);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean handleSpecialScheme(String urlStr) {
        if(!TextUtils.isEmpty(urlStr)) {
            // The scheme match ignores case, but the original string is what gets opened.
            String lowerUrl = urlStr.toLowerCase();
            if(lowerUrl.startsWith("tel:")
                    || lowerUrl.startsWith("sms:")
                    || lowerUrl.startsWith("mailto:")
                    || lowerUrl.startsWith("market:")) {
                return openExternalUrl(urlStr);
            }
        }
        return false;
    }

    /**
     * Returns true even when no activity handles the URL (the ActivityNotFoundException is
     * caught), so the WebView still skips the page. It returns false only for an empty string.
     */
    private boolean openExternalUrl(String urlStr) {
        if(!TextUtils.isEmpty(urlStr)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            try {
                startActivitySafely(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike handleSpecialScheme, the http/https test here is case-sensitive. Every other URL
     * returns true whether or not anything was opened, so the WebView never tries to load it.
     */
    private boolean handleIntentUrl(String urlStr) {
        if(!urlStr.startsWith("http:") && !urlStr.startsWith("https:")) {
            try {
                Uri parsedUri = Uri.parse(urlStr);
                parsedUri.getScheme();
                try {
                    // Percent-decoded before parsing only when the whole URL is encoded (no scheme
                    // shows), so encoded intent: URIs parse. If decoding fails, the raw string is used.
                    if (parsedUri.getScheme() == null) urlStr = URLDecoder.decode(urlStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent intent = null;
                try {
                    intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector means the launched
                    // intent only reaches activities that accept browsable intents, not a
                    // component named inside the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Launched for a result with 11123. The config flag is set only after the
                    // launch call returns without throwing.
                    startActivityForResultSafely(intent, 11123);
                    HQPayConfig config = HQPayManager.getConfig();
                    if(null != config) config.isStartThirdAppPay = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(null != intent) {
                    // Open an http(s) data URL in the browser instead.
                    String fallbackUrl = intent.getDataString();
                    if (!TextUtils.isEmpty(fallbackUrl) && (fallbackUrl.startsWith("http:") || fallbackUrl.startsWith("https:"))) {
                        startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                        return true;
                    }
                    // Not found on the device, goto the Google Play to search for the app.
                    String packageName = intent.getPackage();
                    if (TextUtils.isEmpty(packageName)) {
                        // With no package in the intent, the URI host is used as the package name
                        // to look up in the store.
                        packageName = parsedUri.getHost();
                    }
                    if (TextUtils.isEmpty(packageName)) {
                        return true;
                    }
                    openMarket(packageName);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the activity is null; launch exceptions propagate to the caller.
     */
    protected final void startActivitySafely(Intent intent) {
        if(null != activity) {
            activity.startActivity(intent);
        }
    }

    protected final void startActivityForResultSafely(Intent intent, int requestCode) {
        if(null != activity) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        if (handleSpecialScheme(urlStr)) {
            return true;
        }
        if(handleIntentUrl(urlStr)) return true;

        return false;
    }

    /**
     * No-op hook that subclasses may override. handleIntentUrl launches apps with request code
     * 11123.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Can be overwritten by subclasses, to handle with URL Loading-related messages.
    }
}

/*
 * Applies several WebView settings in one call. It turns off file, content and geolocation access,
 * disallows mixed content, and removes three named JavaScript interfaces.
 */
package web.security;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHardener {

    /**
     * 禁止文件访问
     */
    public static void disableFileAccess(WebSettings settings) {
        // Covers file access itself, as well as scripts running from file URLs reaching other file
        // URLs or any other origin.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 移除可能被利用的系统JavascriptInterface
     */
    public static void removeJavascriptInterfaces(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 不做任何设置
     */
    public static void applyNoOpSettings(WebSettings settings) {
    }

    /**
     * 禁止GeoLocation
     */
    public static void disableGeolocation(WebSettings settings) {
        settings.setGeolocationEnabled(false);
    }

    /**
     * 禁止加载混合内容
     */
    public static void setCompatibleMixedContent(WebSettings webSettings) {
        // In this mode an HTTPS page may not load any HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * 禁用ContentAccess
     */
    public static void disableContentAccess(WebSettings webSettings) {
        webSettings.setAllowContentAccess(false);
    }

    /**
     * 硬化WebView的安全配置。
     */
    public static void hardenWebView(WebView webView) {
        // Every change acts on this WebView's own settings object, and each helper can also be
        // called on its own.
        final WebSettings webSettings = webView.getSettings();

        disableFileAccess(webSettings);
        removeJavascriptInterfaces(webView);
        // This call changes no settings.
        applyNoOpSettings(webSettings);
        disableGeolocation(webSettings);
        setCompatibleMixedContent(webSettings);
        disableContentAccess(webSettings);

    }

}

package support;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.utils.AppConfig;

/**
 * Settings of the pay WebViews that follow the config: the user agent and force dark.
 */
public class WebViewUtils {

    /**
     * A null WebView is ignored; a null config falls back to the app user agent and turns force
     * dark off.
     */
    public static void applySettings(WebView webView, HQPayConfig config) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        // The config's user agent wins unless it is null or empty.
        String agent = config != null && !TextUtils.isEmpty(config.webViewUserAgent) ? config.webViewUserAgent : AppConfig.userAgent;
        // The endsWith check keeps repeated calls from adding the same suffix twice. Example:
        // agent "X" turns "base" into "base X" once, and later calls leave it unchanged.
        if (!TextUtils.isEmpty(agent) && !settings.getUserAgentString().endsWith(agent)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + agent);
        }
        // setForceDark exists only from API 29 (Q) on. Force dark is AUTO only when the config
        // allows it, otherwise OFF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(config != null && config.isForceDarkAllowed() ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
        }
    }

    public static void applyConfig(WebView webView, HQPayConfig config) {
        applySettings(webView, config);
    }

    public static void apply(WebView webView, HQPayConfig config) {
        applySettings(webView, config);
    }
}

package constants;

/**
 * H5 页面用到的常量
 */
public final class WebConstants {

    /**
     * Appended to the WebView's own user agent: app version, device id, device sign, language,
     * test flag ("1" pre-release), currency.
     */
    public static final String USER_AGENT_FORMAT = " rosegal_android/%s WEBF-deviceId=%s&WEBF-sign=%s&WEBF-lang=%s&WEBF-test=%s&WEBF-currency=%s";

    private WebConstants() {
    }
}

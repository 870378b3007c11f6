package jsbridge;

import android.app.Activity;

/**
 * The page that a JsBridge serves: its host activity and the name of the source ("webview").
 */
public class WebViewHelper {

    private final Activity activity;
    private final String source;

    private WebViewHelper(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public static WebViewHelper create(Activity activity, String source) {
        return new WebViewHelper(activity, source);
    }
}

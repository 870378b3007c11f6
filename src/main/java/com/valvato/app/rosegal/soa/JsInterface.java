package com.valvato.app.rosegal.soa;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The cashier page's bridge "local_obj": showSource hands the page's html to the screen, which
 * reads the page state from it.
 */
public class JsInterface {
    private final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showSource(String html) {
        if (activity instanceof SoaPaymentActivity) {
            ((SoaPaymentActivity) activity).onPageSource(html);
        }
    }
}

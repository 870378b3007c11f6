package com.valvato.hqpay.model;

import android.webkit.JavascriptInterface;

/**
 * The "local_obj" bridge of the pay pages: each page calls the method of its own message, and the
 * screen overrides the matching callback.
 */
public class PayJsInterface {

    public interface PayJsCallback {
        default void onStatusReturned(String status) {
        }

        default void onMessage(String result) {
        }

        default void onAuthorizationToken(String token) {
        }
    }

    private final PayJsCallback callback;

    public PayJsInterface(PayJsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onDateReturned(String status) {
        callback.onStatusReturned(status);
    }

    @JavascriptInterface
    public void postMessage(String result) {
        callback.onMessage(result);
    }

    @JavascriptInterface
    public void authorizationToken(String token) {
        callback.onAuthorizationToken(token);
    }
}

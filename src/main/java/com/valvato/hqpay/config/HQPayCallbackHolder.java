/*
 * Keeps one PayCallback in a static field shared across the process; the config builder clears and
 * sets it.
 */
package com.valvato.hqpay.config;

import callback.PayCallback;

public class HQPayCallbackHolder {

    private static PayCallback callback;

    public static PayCallback getCallback() {
        return callback;
    }

    public static void setCallback(PayCallback mCallback) {
        HQPayCallbackHolder.callback = mCallback;
    }
}

/*
 * Base activity for payment web views: each subclass supplies the URL-loading client, which is
 * created in onCreate and receives every activity result. setPayResult stores the result URL in
 * the shared config, reports it, and closes the screen with RESULT_OK.
 */
package com.valvato.hqpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.utils.PayNavigator;

import com.valvato.hqpay.config.HQPayManager;

public abstract class HQPayBaseWebViewActivity extends HQPayBaseActivity {
    /**
     * Null until onCreate calls createHandler, so onActivityResult checks it before forwarding.
     */
    protected HQPayUrlLoadingClient handler;

    protected abstract HQPayUrlLoadingClient createHandler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = createHandler();//初始化处理对象
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Merges the base class's saved-state entries into outState.
        outState.putAll(getSavedStateBundle());
    }

    public void setPayResult(String payResultUrl) {
        PayResultInfo payResultInfo = new PayResultInfo();
        payResultInfo.payResultUrl = payResultUrl;
        payResultInfo.payResultCode = 0;

        HQPayConfig hqPayConfig = HQPayManager.getHQPayConfig();
        // Stays empty when no config exists, so tracking still runs with an empty channel code.
        String currentChannelCode = "";
        if (hqPayConfig != null) {
            hqPayConfig.payResultInfo = payResultInfo;
            currentChannelCode = hqPayConfig.currentChannelCode;
        }

        PayNavigator.trackPayResult(context, 1, "", currentChannelCode);

        // No data intent is attached, so the caller reads the result URL from the shared config.
        setResult(Activity.RESULT_OK);
        finish();
    }
}

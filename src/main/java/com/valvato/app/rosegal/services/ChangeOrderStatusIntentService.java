package com.valvato.app.rosegal.services;

import android.app.IntentService;
import android.content.Intent;

import com.valvato.app.rosegal.util.CartOrderManager;

import app.network.ResponseCallback;
import app.utils.LogUtil;
import http.HttpHeader;

/**
 * Reports to the shop (change_order_status) that the web cashier came back for an order, with
 * the extras orderSn and orderAmount, off the screen's lifecycle. It reports status 6 (payment
 * pending): whether the order is paid is the shop's answer, not the app's. The answer is only
 * logged.
 */
public class ChangeOrderStatusIntentService extends IntentService {

    public ChangeOrderStatusIntentService() {
        super("ChangeOrderStatusIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String orderSn = intent.getStringExtra("orderSn");
        String orderAmount = intent.getStringExtra("orderAmount");
        try {
            CartOrderManager.getInstance().changeOrderStatus(this, orderSn, "6", orderAmount, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    LogUtil.logDebug("ChangeOrderStatus", response);
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    LogUtil.logDebug("ChangeOrderStatus", "failed " + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.valvato.hqpay.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the open pay screens that the pay currency changed, so they show the amount again.
 */
public class UiRefresher {

    public static void refresh(Context context) {
        context.sendBroadcast(new Intent("change_currency").setPackage(context.getPackageName()));
    }
}

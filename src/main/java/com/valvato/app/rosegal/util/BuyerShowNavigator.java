/*
 * Opens the buyer-show detail screen for one show, passing the show id as the "BUYER_SHOW_ID"
 * intent extra.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.Intent;

import com.valvato.app.rosegal.mvvm.community.detail.CommunityBuyShowDetailActivity;

public class BuyerShowNavigator {

    public static void openBuyerShowDetail(Context context, String buyerShowId) {
        Intent intent = new Intent();
        intent.setClass(context, CommunityBuyShowDetailActivity.class);
        intent.putExtra("BUYER_SHOW_ID",buyerShowId);
        context.startActivity(intent);
    }
}

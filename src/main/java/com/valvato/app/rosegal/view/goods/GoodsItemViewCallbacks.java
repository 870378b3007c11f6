/*
 * Static helpers for goods item view actions, each taking the view's listener; openSimilarGoods
 * opens the similar-goods screen.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;

import com.valvato.app.rosegal.mvvm.similar.SimilarActivity;

public final class GoodsItemViewCallbacks {

    public static void onClickTrack(GoodsItemView.GoodsItemViewListener listener, String url, int entrance){
    }

    public static void onTrackEvent(GoodsItemView.GoodsItemViewListener listener, String category, String action, String label, String style, int entrance){
    }

    public static void onIndexChanged(GoodsItemView.GoodsItemViewListener listener, int position){
    }

    public static void onStateChanged(GoodsItemView.GoodsItemViewListener listener, int position){
    }

    /**
     * Starts SimilarActivity through its static start method, using the caller's context and the
     * goods id to match.
     */
    public static void openSimilarGoods(GoodsItemView.GoodsItemViewListener listener, Context context, String goodsId){
        SimilarActivity.start(context, goodsId);
    }
}

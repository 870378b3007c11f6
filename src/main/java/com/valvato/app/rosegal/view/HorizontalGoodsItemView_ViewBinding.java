/*
 * Connects a HorizontalGoodsItemView to its child views: the constructor looks up each of the
 * eight views by ID in the given source view, checks its type and stores it in the matching field
 * of the target. unbind clears those fields and the link to the target, and it may succeed only
 * once per binding.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class HorizontalGoodsItemView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private HorizontalGoodsItemView target;

    public HorizontalGoodsItemView_ViewBinding(HorizontalGoodsItemView target, View source) {
        this.target = target;
        // The quoted field text is passed with the ID so the lookup can report which field a
        // missing or mistyped view was meant for.
        target.ivGoodsPic = ViewFinder.findViewAsType(source, R.id.hor_goods_iv_img, "field 'ivGoodsPic'", ImageView.class);
        target.tvTitle = ViewFinder.findViewAsType(source, R.id.hor_goods_tv_title, "field 'tvTitle'", TextView.class);
        target.tvShopPrice = ViewFinder.findViewAsType(source, R.id.hor_goods_tv_shop_price, "field 'tvShopPrice'", TextView.class);
        target.tvMarketPrice = ViewFinder.findViewAsType(source, R.id.hor_goods_tv_market_price, "field 'tvMarketPrice'", TextView.class);
        target.tvGoodsAttr = ViewFinder.findViewAsType(source, R.id.hor_goods_tv_attr, "field 'tvGoodsAttr'", TextView.class);
        target.tvGoodsQuantity = ViewFinder.findViewAsType(source, R.id.hor_goods_tv_quantity, "field 'tvGoodsQuantity'", TextView.class);
        target.tvTagGift = ViewFinder.findViewAsType(source, R.id.hor_goods_gift, "field 'tvTagGift'", TextView.class);
        target.tvTagFree = ViewFinder.findViewAsType(source, R.id.hor_goods_free, "field 'tvTagFree'", TextView.class);
    }

    @Override
    public void unbind() {
        HorizontalGoodsItemView trueTarget = this.target;
        // Calling unbind twice throws IllegalStateException instead of silently clearing again.
        if (trueTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The binding's reference goes first, so any unbind after this one throws even though the
        // target's fields are nulled on the following lines.
        this.target = null;
        trueTarget.ivGoodsPic = null;
        trueTarget.tvTitle = null;
        trueTarget.tvShopPrice = null;
        trueTarget.tvMarketPrice = null;
        trueTarget.tvGoodsAttr = null;
        trueTarget.tvGoodsQuantity = null;
        trueTarget.tvTagGift = null;
        trueTarget.tvTagFree = null;
    }
}

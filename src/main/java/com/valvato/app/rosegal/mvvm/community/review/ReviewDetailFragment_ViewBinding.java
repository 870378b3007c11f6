/*
 * Resolves the six views ReviewDetailFragment uses from its inflated root by id and assigns them
 * to the fragment's fields; unbind nulls those fields and drops the fragment reference.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ReviewDetailFragment_ViewBinding implements Unbinder {

    private ReviewDetailFragment target;

    /**
     * Each lookup is typed, so the fields receive ReviewItemLayout, ConstraintLayout, ImageView
     * and TextView instances already cast, matching how the fragment uses them in bindGoodsJson
     * and setupReviewItem.
     */
    public ReviewDetailFragment_ViewBinding(ReviewDetailFragment target, View root) {
        this.target = target;
        target.reviewItemLayout = ViewFinder.findRequiredViewAsType(root, R.id.review_item, "field 'reviewItemLayout'", ReviewItemLayout.class);
        target.clsGoodsItem = ViewFinder.findRequiredViewAsType(root, R.id.csl_goods, "field 'clsGoodsItem'", ConstraintLayout.class);
        target.ivImg = ViewFinder.findRequiredViewAsType(root, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.tvName = ViewFinder.findRequiredViewAsType(root, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvShopPrice = ViewFinder.findRequiredViewAsType(root, R.id.tv_shop_price, "field 'tvShopPrice'", TextView.class);
        target.tvMarketPrice = ViewFinder.findRequiredViewAsType(root, R.id.tv_market_price, "field 'tvMarketPrice'", TextView.class);
    }

    /**
     * Can succeed only once per binding: the first call nulls target before clearing the fields,
     * so a second call finds target null and throws IllegalStateException instead of clearing
     * twice.
     */
    @Override
    public void unbind() {
        ReviewDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.reviewItemLayout = null;
            target.clsGoodsItem = null;
            target.ivImg = null;
            target.tvName = null;
            target.tvShopPrice = null;
            target.tvMarketPrice = null;
        }
    }
}

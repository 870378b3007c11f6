/*
 * Connects a CouponEmptyView to its layout: it fills the icon and tips fields from the source view
 * and routes clicks on the more-coupons button to target.onClick, then undoes all of this in
 * unbind.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class CouponEmptyView_ViewBinding implements Unbinder {
    private CouponEmptyView target;
    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View view;

    public CouponEmptyView_ViewBinding(final CouponEmptyView target, View source) {
        this.target = target;

        target.mIcon = ViewFinder.findViewAsType(source, R.id.iv_empty_data_icon, "field 'mIcon'", ImageView.class);
        target.mTvTips = ViewFinder.findViewAsType(source, R.id.tv_empty_data_tips, "field 'mTvTips'", TextView.class);
        view = ViewFinder.findView(source, R.id.btn_more_coupons, "method 'onClick'");
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        CouponEmptyView target = this.target;
        // A second unbind call throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mTvTips = null;


        view.setOnClickListener(null);
        view = null;
    }
}

/*
 * Binds FreeShippingView's three child views by ID and routes clicks on iv_more to onBtnClick
 * through a ViewClickListener. The constructor fails if any required view is missing or has the
 * wrong type. unbind nulls the fields and the click listener, and a second call throws because
 * target is already cleared.
 */
package com.valvato.app.rosegal.cart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class FreeShippingView_ViewBinding implements Unbinder {
    private FreeShippingView target;

    private View viewIvMore;

    public FreeShippingView_ViewBinding(final FreeShippingView target, View source) {
        this.target = target;

        View view;
        target.tvFreeShip = ViewFinder.findRequiredViewAsType(source, R.id.tv_free_ship, "field 'tvFreeShip'", TextView.class);
        target.llImage = ViewFinder.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onBtnClick'");
        target.ivMore = ViewFinder.castView(view, R.id.iv_more, "field 'ivMore'", AppCompatImageView.class);
        // The raw view is kept so unbind can remove its listener even though target.ivMore is
        // nulled first.
        viewIvMore = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FreeShippingView target = this.target;
        // The null target marks an earlier unbind, which is why a repeated call throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFreeShip = null;
        target.llImage = null;
        target.ivMore = null;

        viewIvMore.setOnClickListener(null);
        viewIvMore = null;

    }
}

package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b3.b_2;
import b3.d_2;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

/**
 * Binds FreeShipFragment's views, its two click targets and two resources. unbind clears them.
 */
public class FreeShipFragment_ViewBinding implements Unbinder {
    private FreeShipFragment target;

    private View backToBagView;
    private View topBackView;

    public FreeShipFragment_ViewBinding(final FreeShipFragment target, View source) {
        this.target = target;

        target.tvTopTitle = d_2.f(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
        target.mTabFreeShip = d_2.f(source, R.id.tab_free_ship, "field 'mTabFreeShip'", TabLayout.class);
        target.mVpFreeShip = d_2.f(source, R.id.vp_free_ship, "field 'mVpFreeShip'", RtlViewPager.class);
        target.tvStillMissing = d_2.f(source, R.id.tv_still_missing, "field 'tvStillMissing'", TextView.class);
        // The bag button and the top back icon both go to the same onClick. Their views are kept
        // so unbind can detach the listeners.
        View view = d_2.e(source, R.id.btn_back_to_bag, "field 'btnBackToBag' and method 'onClick'");
        target.btnBackToBag = d_2.c(view, R.id.btn_back_to_bag, "field 'btnBackToBag'", Button.class);
        backToBagView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = d_2.e(source, R.id.iv_top_back, "method 'onClick'");
        topBackView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.onClick(clickedView);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();

        // Read once at bind time. tx22 is a pixel size, which the footer uses as an absolute span
        // size.
        target.tx22 = res.getDimensionPixelSize(R.dimen.tx22);
        target.totalBefore = res.getString(R.string.free_ship_total);
    }

    @Override
    public void unbind() {
        FreeShipFragment target = this.target;
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTopTitle = null;
        target.mTabFreeShip = null;
        target.mVpFreeShip = null;
        target.tvStillMissing = null;
        target.btnBackToBag = null;

        // Removing the listeners drops the anonymous handlers that reference the fragment.
        backToBagView.setOnClickListener(null);
        backToBagView = null;
        topBackView.setOnClickListener(null);
        topBackView = null;
    }
}

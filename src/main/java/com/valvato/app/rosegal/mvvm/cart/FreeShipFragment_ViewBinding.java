/*
 * Connects FreeShipFragment to its layout and resources. The constructor looks up each required
 * view by id and assigns it to the fragment's fields. It routes taps on the back-to-bag button and
 * the top back arrow to the fragment's onClick through debouncing listeners, and loads the label
 * size and total text. unbind nulls the fragment's view fields and detaches both listeners. A
 * second unbind throws because the target is already cleared.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class FreeShipFragment_ViewBinding implements Unbinder {
    private FreeShipFragment target;

    /**
     * Held only so that unbind can remove their click listeners; the back arrow has no field in
     * the fragment.
     */
    private View backToBagView;
    private View topBackView;

    public FreeShipFragment_ViewBinding(final FreeShipFragment target, View source) {
        this.target = target;

        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
        target.mTabFreeShip = Utils.findRequiredViewAsType(source, R.id.tab_free_ship, "field 'mTabFreeShip'", TabLayout.class);
        target.mVpFreeShip = Utils.findRequiredViewAsType(source, R.id.vp_free_ship, "field 'mVpFreeShip'", RtlViewPager.class);
        target.tvStillMissing = Utils.findRequiredViewAsType(source, R.id.tv_still_missing, "field 'tvStillMissing'", TextView.class);
        // The required lookup throws if the layout lacks this id, so a layout change surfaces at
        // bind time rather than as a later null.
        View view = Utils.findRequiredView(source, R.id.btn_back_to_bag, "field 'btnBackToBag' and method 'onClick'");
        target.btnBackToBag = Utils.castView(view, R.id.btn_back_to_bag, "field 'btnBackToBag'", Button.class);
        backToBagView = view;
        // Butter Knife's debouncing listener drops further debounced clicks until it re-enables on
        // the next frame, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onClick'");
        topBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();

        // Converted to whole pixels, which the fragment's AbsoluteSizeSpan then uses as a pixel
        // size.
        target.tx22 = res.getDimensionPixelSize(R.dimen.tx22);
        target.totalBefore = res.getString(R.string.free_ship_total);
    }

    @Override
    public void unbind() {
        FreeShipFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTopTitle = null;
        target.mTabFreeShip = null;
        target.mVpFreeShip = null;
        target.tvStillMissing = null;
        target.btnBackToBag = null;

        backToBagView.setOnClickListener(null);
        backToBagView = null;
        topBackView.setOnClickListener(null);
        topBackView = null;
    }
}

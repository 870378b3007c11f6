/*
 * Binds BuyerShowHomeFragment's views from the inflated layout and routes clicks on the portrait,
 * title, show button and navigation icon to its onClick. Each clickable view is also kept in a
 * field so unbind can detach its listener. unbind clears the fragment's view fields and listeners
 * and throws if called twice.
 */
package com.valvato.app.rosegal.buyershow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class BuyerShowHomeFragment_ViewBinding implements Unbinder {
    private BuyerShowHomeFragment target;
    private View portraitView;
    private View titleView;
    private View showButtonView;
    private View navigationView;

    public BuyerShowHomeFragment_ViewBinding(final BuyerShowHomeFragment target, View source) {
        this.target = target;

        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", RtlViewPager.class);
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        // One lookup serves both the field and the click listener; the description string is what
        // appears in the error if the view is missing.
        View view = ViewFinder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait' and method 'onClick'");
        target.ivPortrait = ViewFinder.castView(view, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
        portraitView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.title, "field 'tvTitle' and method 'onClick'");
        target.tvTitle = ViewFinder.castView(view, R.id.title, "field 'tvTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.btn_show, "field 'mBtnShow' and method 'onClick'");
        target.mBtnShow = ViewFinder.castView(view, R.id.btn_show, "field 'mBtnShow'", ImageView.class);
        showButtonView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The navigation icon has no field on the fragment, so it is only stored here for
        // unbinding.
        view = ViewFinder.findRequiredView(source, R.id.iv_navigation, "method 'onClick'");
        navigationView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }


    @Override
    public void unbind() {
        BuyerShowHomeFragment target = this.target;
        // target is nulled on the first unbind, so a second call fails here instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.ivPortrait = null;
        target.tvTitle = null;
        target.mBtnShow = null;

        // Listeners are removed so the views no longer hold a reference to the fragment after
        // unbinding.
        portraitView.setOnClickListener(null);
        portraitView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        showButtonView.setOnClickListener(null);
        showButtonView = null;
        navigationView.setOnClickListener(null);
        navigationView = null;
    }
}

/*
 * Binds GiftFragment's views and click handlers in the ButterKnife style. The constructor finds
 * each required view in source, assigns the three view fields on the target and routes back and
 * rules clicks to target.onClick. unbind undoes all of it.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class GiftFragment_ViewBinding implements Unbinder {
    /**
     * Null once bindings are cleared, which is how unbind detects a second call.
     */
    private GiftFragment target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View ivTopBackView;
    private View ivRulesView;

    public GiftFragment_ViewBinding(final GiftFragment target, View source) {
        this.target = target;

        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
        target.mTabGift = Utils.findRequiredViewAsType(source, R.id.tab_gift, "field 'mTabGift'", TabLayout.class);
        target.mVpGift = Utils.findRequiredViewAsType(source, R.id.vp_gift, "field 'mVpGift'", RtlViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onClick'");
        ivTopBackView = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on the main
        // thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rules, "method 'onClick'");
        ivRulesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GiftFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTopTitle = null;
        target.mTabGift = null;
        target.mVpGift = null;

        ivTopBackView.setOnClickListener(null);
        ivTopBackView = null;
        ivRulesView.setOnClickListener(null);
        ivRulesView = null;
    }
}

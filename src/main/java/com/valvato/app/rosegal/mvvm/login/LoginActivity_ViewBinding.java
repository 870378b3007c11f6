/*
 * Binds LoginActivity's tab layout, pager and root container from the inflated view, and routes
 * clicks on the top bar's left image to onCloseClick. unbind undoes all of this.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import binding.ViewClickListener;
import binding.ViewFinder;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class LoginActivity_ViewBinding extends RGBaseActivity_ViewBinding {
    private LoginActivity target;

    private View closeButton;

    /**
     * The base binding runs first. Each quoted string names the field or method that the lookup
     * serves.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.rootView = ViewFinder.findRequiredView(source, R.id.ll_container, "field 'rootView'");
        closeButton = ViewFinder.findRequiredView(source, R.id.top_bar_left_image_view, "method 'onCloseClick'");
        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.rootView = null;

        // The click listener is detached before the reference is dropped, so the view no longer
        // calls into the activity. The base class is unbound last.
        closeButton.setOnClickListener(null);
        closeButton = null;
        super.unbind();
    }
}

/*
 * Wires a consent-settings fragment to its layout. The constructor looks up the switches,
 * description texts and expand icons and stores them in the fragment's fields. It then routes ten
 * click targets to one onViewClick method, which tells them apart by the view it receives. unbind
 * clears the stored fields and the back reference so the fragment stops holding the views; it can
 * run only once.
 */
package com.valvato.app.rosegal.about;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rosegal.R;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;


/**
 * Binds ConsentModeSettingFragment's views and listeners to the inflated layout, as ButterKnife's generated binding does.
 */
public class ConsentModeSettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-unbound marker.
     */
    private ConsentModeSettingFragment target;

    public ConsentModeSettingFragment_ViewBinding(final ConsentModeSettingFragment target, View source) {
        this.target = target;
        View view;
        // Each lookup throws with the field's name when the id is missing or the view has another
        // type, so the layout and the fields must stay in step.
        target.swPerformance = Utils.findRequiredViewAsType(source, R.id.sw_performance, "field 'swPerformance'", SwitchCompat.class);
        target.swMarketing = Utils.findRequiredViewAsType(source, R.id.sw_marketing, "field 'swMarketing'", SwitchCompat.class);
        target.tvPerforence = Utils.findRequiredViewAsType(source, R.id.tv_consent_mode_perforence_desc, "field 'tvPerforence'", TextView.class);
        target.tvMarketing = Utils.findRequiredViewAsType(source, R.id.tv_marketing_desc, "field 'tvMarketing'", TextView.class);
        // The expand icons are stored as plain ImageViews, and their ids are used again below as
        // click targets.
        target.ivPerformance = Utils.findRequiredViewAsType(source, R.id.iv_expand_performance_and_analytic, "field 'ivPerformance'", ImageView.class);
        target.ivMarketing = Utils.findRequiredViewAsType(source, R.id.iv_expand_marketing, "field 'ivMarketing'", ImageView.class);
        target.tvConsentModeAcceptAll = Utils.findRequiredViewAsType(source, R.id.btn_consent_mode_accept_all, "field 'tvConsentModeAcceptAll'", TextView.class);
        target.tvConsentModeCookiePolicy = Utils.findRequiredViewAsType(source, R.id.tv_consent_mode_cookie_policy, "field 'tvConsentModeCookiePolicy'", TextView.class);
        target.tvConsentModeNotice = Utils.findRequiredViewAsType(source, R.id.tv_consent_mode_notice, "field 'tvConsentModeNotice'", TextView.class);
        target.tvShowMoreConsentModeNotice = Utils.findRequiredViewAsType(source, R.id.tv_show_more_consent_mode_desc, "field 'tvShowMoreConsentModeNotice'", TextView.class);
        target.tvStrictlyNecessary = Utils.findRequiredViewAsType(source, R.id.tv_strictly_necessary_desc, "field 'tvStrictlyNecessary'", TextView.class);
        target.ivStrictlyNecessary = Utils.findRequiredViewAsType(source, R.id.iv_expand_strictly_necessary, "field 'ivStrictlyNecessary'", ImageView.class);
        // The strictly-necessary, performance and marketing sections each get two click targets,
        // the expand icon and the title text, and both go to onViewClick.
        view = Utils.findRequiredView(source, R.id.iv_expand_strictly_necessary, "method 'onViewClick'");
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The title is not kept in a field; it exists here only as a click target.
        view = Utils.findRequiredView(source, R.id.tv_strictly_necessary_title, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_expand_performance_and_analytic, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consent_mode_perforence_title, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_expand_marketing, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_marketing_title, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The show-more text is both a stored field and a click target.
        view = Utils.findRequiredView(source, R.id.tv_show_more_consent_mode_desc, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The save button is bound only for clicks, unlike accept-all below, which is also kept in
        // a field.
        view = Utils.findRequiredView(source, R.id.btn_consent_mode_save, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_consent_mode_accept_all, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consent_mode_cookie_policy, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target has already been set to
        // null.
        ConsentModeSettingFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are nulled. The click listeners stay on the views and still refer
        // to the fragment through the captured target.
        target.swPerformance = null;
        target.swMarketing = null;
        target.tvPerforence = null;
        target.tvMarketing = null;
        target.ivPerformance = null;
        target.ivMarketing = null;
        target.tvConsentModeAcceptAll = null;
        target.tvConsentModeCookiePolicy = null;
        target.tvConsentModeNotice = null;
        target.tvShowMoreConsentModeNotice = null;
        target.tvStrictlyNecessary = null;
        target.ivStrictlyNecessary = null;
    }
}

/*
 * Wires UpdateDialog's annotated view fields and its onClick handler to views looked up in the
 * inflated layout, and undoes that wiring on unbind. The constructor requires all three views to
 * exist and keeps its own references to both buttons, so unbind can still detach their listeners
 * after clearing the dialog's fields. Bind once per inflated view, then unbind exactly once.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    private UpdateDialog target;

    private View upgradeNowView;
    private View upgradeLaterView;

    public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
        this.target = target;

        target.tvContent = ViewFinder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // The assignment inside the call keeps the raw button view in upgradeNowView, so its
        // listener can be removed in unbind without going through the target.
        target.btnUpgradeNow = ViewFinder.castView(upgradeNowView = ViewFinder.findRequiredView(source, R.id.btn_upgrade_now,
                "field 'btnUpgradeNow' and method 'onClick'"), R.id.btn_upgrade_now,
                "field 'btnUpgradeNow'", TextView.class);
        upgradeNowView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // Both buttons route to the same handler, which tells them apart by view id.
                target.onClick(v);
            }
        });
        target.btnUpgradeLater = ViewFinder.castView(upgradeLaterView = ViewFinder.findRequiredView(source, R.id.btn_upgrade_later,
                "field 'btnUpgradeLater' and method 'onClick'"), R.id.btn_upgrade_later,
                "field 'btnUpgradeLater'", TextView.class);
        upgradeLaterView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying then nulling target makes a second unbind call fail with IllegalStateException
        // instead of silently clearing fields again.
        UpdateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.btnUpgradeNow = null;
        target.btnUpgradeLater = null;

        // The listeners are cleared here, after the target fields are nulled, using this class's
        // own view references.
        upgradeNowView.setOnClickListener(null);
        upgradeNowView = null;
        upgradeLaterView.setOnClickListener(null);
        upgradeLaterView = null;
    }
}

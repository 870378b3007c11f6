/*
 * Connects AbTestSettingFragment to its layout. The constructor stores the recycler view in the
 * fragment and routes clicks on the save view to onBtnClick. unbind reverses both steps so the
 * views are no longer referenced or listened to.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.R;

public class AbTestSettingFragment_ViewBinding implements Unbinder {
    private AbTestSettingFragment target;

    /**
     * Kept only so that unbind can detach the click listener it set.
     */
    private View saveButton;

    @UiThread
    public AbTestSettingFragment_ViewBinding(final AbTestSettingFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the source view or the view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onBtnClick'");
        saveButton = view;
        // The debouncing listener ignores a click that arrives right after another one, so a quick
        // double tap on save triggers onBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbTestSettingFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        saveButton.setOnClickListener(null);
        saveButton = null;
    }
}

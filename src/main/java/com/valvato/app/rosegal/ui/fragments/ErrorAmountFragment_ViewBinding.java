/*
 * Binds ErrorAmountFragment's cancel and info text views from the layout, throwing if either id is
 * missing or is not a TextView. unbind nulls both fields and rejects a second call.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class ErrorAmountFragment_ViewBinding implements Unbinder {

    private ErrorAmountFragment target;

    /**
     * Both lookups run at bind time, so the layout must contain tv_cancel and tv_info.
     */
    public ErrorAmountFragment_ViewBinding(ErrorAmountFragment target, View source) {
        this.target = target;

        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        ErrorAmountFragment target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvCancel = null;
        target.tvInfo = null;
    }
}

/*
 * Binds three required TextViews of an ErrorPhoneFragment from a root view by resource id and
 * releases them through the Unbinder contract. The constructor must run before unbind.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ErrorPhoneFragment_ViewBinding implements Unbinder
{
    private ErrorPhoneFragment target;

    public ErrorPhoneFragment_ViewBinding(ErrorPhoneFragment target, View source)
    {
        this.target = target;

        target.tvError = ViewFinder.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvCancel = ViewFinder.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvEdit = ViewFinder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ErrorPhoneFragment target = this.target;
        // Clearing the stored target first makes a second unbind call throw instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvError = null;
        target.tvCancel = null;
        target.tvEdit = null;
    }
}

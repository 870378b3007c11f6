/*
 * Assigns the top-bar views of an RGBaseActivity from the given root view and clears them again in
 * unbind. Each lookup is optional, so a screen without a top bar gets nulls instead of an error.
 */
package com.valvato.app.rosegal.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewFinder;
import butterknife.Unbinder;

import com.rosegal.R;

/**
 * Binds the optional top bar of {@link RGBaseActivity}; subclass bindings extend this one.
 */
public class RGBaseActivity_ViewBinding implements Unbinder {
    private RGBaseActivity target;

    public RGBaseActivity_ViewBinding(RGBaseActivity target, View source) {
        this.target = target;
        // An optional lookup leaves the field null when the id is absent. Code using these fields
        // has to allow for null.
        target.mConstraintLayout = ViewFinder.findOptionalViewAsType(source, R.id.cst_top, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mIvBack = ViewFinder.findOptionalViewAsType(source, R.id.top_bar_left_image_view, "field 'mIvBack'", ImageView.class);
        target.mTvTitle = ViewFinder.findOptionalViewAsType(source, R.id.top_bar_module_name_text_view, "field 'mTvTitle'", TextView.class);
    }

    /**
     * Subclass bindings must call super.unbind so the top-bar fields are cleared as well.
     */
    @Override
    @CallSuper
    public void unbind() {
        RGBaseActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because target is already null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mConstraintLayout = null;
        target.mIvBack = null;
        target.mTvTitle = null;
    }
}

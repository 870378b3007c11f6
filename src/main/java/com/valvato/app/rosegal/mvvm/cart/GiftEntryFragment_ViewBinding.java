/*
 * Binds the gift tips TextView and the goods RecyclerView of GiftEntryFragment from an inflated
 * view, and clears both fields again on unbind. findRequiredViewAsType fails when an id is missing
 * or has another type, so the layout must match these fields.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class GiftEntryFragment_ViewBinding implements Unbinder {
    private GiftEntryFragment target;

    public GiftEntryFragment_ViewBinding(GiftEntryFragment target, View source) {
        this.target = target;

        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_gift_tips, "field 'mTvTips'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gift_entry, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GiftEntryFragment target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTips = null;
        target.mRecyclerView = null;
    }
}

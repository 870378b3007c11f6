/*
 * Binds DeeplinkRecommendFragment's recyclerView from the inflated layout and fails if
 * R.id.recycler is absent. unbind clears the reference; a second unbind throws, because target is
 * nulled on the first.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class DeeplinkRecommendFragment_ViewBinding implements Unbinder {
    private DeeplinkRecommendFragment target;

    public DeeplinkRecommendFragment_ViewBinding(DeeplinkRecommendFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DeeplinkRecommendFragment target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

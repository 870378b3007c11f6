/*
 * Fills the fragment's list and refresh-layout fields from the inflated view by id; unbind clears
 * them and drops the target, and throws if it is called twice.
 */
package com.valvato.app.rosegal.mvvm.community.explore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ExploreFragment_ViewBinding implements Unbinder {
    private ExploreFragment target;

    public ExploreFragment_ViewBinding(ExploreFragment target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.main_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeView = ViewFinder.findRequiredViewAsType(source, R.id.main_srl, "field 'mSwipeView'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ExploreFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields, so a repeated unbind throws.
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeView = null;
    }
}

/*
 * Binds the swipe-refresh layout and grid of RecentlyViewedFragment from its inflated view, and
 * clears them on unbind. unbind may run once; a second call throws IllegalStateException.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class RecentlyViewedFragment_ViewBinding implements Unbinder {
    private RecentlyViewedFragment target;

    public RecentlyViewedFragment_ViewBinding(RecentlyViewedFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = ViewFinder.findViewAsType(source, R.id.main_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.main_rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentlyViewedFragment target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind finds null and
        // fails instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}

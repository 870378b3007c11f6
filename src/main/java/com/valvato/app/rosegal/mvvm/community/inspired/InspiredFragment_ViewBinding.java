/*
 * Looks up the fragment's RecyclerView and SwipeRefreshLayout in the inflated root by id and
 * assigns them to its fields; unbind clears them again.
 */
package com.valvato.app.rosegal.mvvm.community.inspired;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class InspiredFragment_ViewBinding implements Unbinder {

    private InspiredFragment target;

    public InspiredFragment_ViewBinding(InspiredFragment target, View root) {
        this.target = target;
        // Each lookup is typed, so the fields receive views already cast to RecyclerView and
        // SwipeRefreshLayout.
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(root, R.id.main_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeView = ViewFinder.findRequiredViewAsType(root, R.id.main_srl, "field 'mSwipeView'", SwipeRefreshLayout.class);
    }

    /**
     * Can succeed only once: the first call nulls target, so any later call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        InspiredFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView = null;
            target.mSwipeView = null;
        }
    }
}

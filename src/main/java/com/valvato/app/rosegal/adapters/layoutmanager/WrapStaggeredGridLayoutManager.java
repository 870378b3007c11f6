package com.valvato.app.rosegal.adapters.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.utils.LogUtil;

/**
 * StaggeredGridLayoutManager that survives an adapter changed without a matching notify, as
 * WrapLinearLayoutManager does: the IndexOutOfBoundsException is logged and the pass is dropped.
 */
public class WrapStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logError("WrapStaggeredGridLayoutManager", String.valueOf(e.getMessage()));
        }
    }
}

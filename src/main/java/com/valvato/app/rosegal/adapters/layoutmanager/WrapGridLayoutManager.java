package com.valvato.app.rosegal.adapters.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.LogUtil;

/**
 * GridLayoutManager that survives an adapter changed without a matching notify: the
 * "Inconsistency detected" IndexOutOfBoundsException is logged and the pass is dropped.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logError("WrapGridLayoutManager", String.valueOf(e.getMessage()));
        }
    }
}

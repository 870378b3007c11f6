/*
 * Fills the fragment's swipe layout and recycler view from the given view by id when constructed,
 * and sets both back to null on unbind. The target is dropped after the first unbind.
 */
package com.valvato.app.rosegal.order.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class OrderListFragment_ViewBinding implements Unbinder {
    private OrderListFragment target;

    public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
        this.target = target;

        target.mSwipeView = ViewFinder.findViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'",
            SwipeRefreshLayout.class);

        target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'",
            RecyclerView.class);

    }

    @Override
    public void unbind() {
        OrderListFragment target = this.target;
        // A second unbind finds no target and throws IllegalStateException.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeView = null;
        target.mRecyclerView = null;

    }
}

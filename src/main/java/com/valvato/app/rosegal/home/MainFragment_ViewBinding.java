/*
 * Looks up MainFragment's swipe-refresh layout, recycler view, recommend container and back-to-top
 * button by id in the source view and assigns them to its fields; unbind clears them again.
 */
package com.valvato.app.rosegal.home;

import android.view.View;

import binding.BindingUtils;

import butterknife.Unbinder;

import com.valvato.app.rosegal.util.CustomSwipeRefreshLayout;
import com.valvato.app.rosegal.view.CustomRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rosegal.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.mSwipeView = BindingUtils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'", CustomSwipeRefreshLayout.class);
        target.mRecyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", CustomRecyclerView.class);
        target.afRecommendView = BindingUtils.findRequiredView(source, R.id.ll_root_recommend, "field 'afRecommendView'");
        target.mBtnAnchor = BindingUtils.findRequiredViewAsType(source, R.id.fab_top, "field 'mBtnAnchor'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // Because the first unbind nulls target, a second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the fragment no longer holds the views.
        target.mSwipeView = null;
        target.mRecyclerView = null;
        target.afRecommendView = null;
        target.mBtnAnchor = null;
    }
}

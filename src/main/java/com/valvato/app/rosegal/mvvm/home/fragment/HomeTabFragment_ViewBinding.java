/*
 * Connects HomeTabFragment to its inflated layout: the constructor looks up four required views by
 * id and reads two screen-name strings into the fragment's fields. unbind nulls the four view
 * fields and the stored target, so it can run only once.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rosegal.R;

public class HomeTabFragment_ViewBinding implements Unbinder {
  private HomeTabFragment target;

  public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
    this.target = target;

    // Each lookup passes the field name as text, describing the view required by that field.
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.main_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeView = ViewFinder.findRequiredViewAsType(source, R.id.main_srl, "field 'mSwipeView'", SwipeRefreshLayout.class);
    target.afRecommendView = ViewFinder.findRequiredView(source, R.id.ll_root_recommend, "field 'afRecommendView'");
    target.mBtnAnchor = ViewFinder.findRequiredViewAsType(source, R.id.fab_top, "field 'mBtnAnchor'", FloatingActionButton.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Strings come from the source view's resources and are left in place by unbind.
    target.screenNameHome = res.getString(R.string.screen_name_home);
    target.screenNameHomeNewUserPop = res.getString(R.string.screen_name_home_newuserpop);
  }

  @Override
  public void unbind() {
    HomeTabFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeView = null;
    target.afRecommendView = null;
    target.mBtnAnchor = null;
  }
}

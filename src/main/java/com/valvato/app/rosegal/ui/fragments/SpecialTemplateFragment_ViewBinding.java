/*
 * Binds the views of a SpecialTemplateFragment layout to that fragment's fields, and clears them
 * again in unbind. The constructor looks up each id under the given source view and writes the
 * result straight into the fragment's fields, so the fragment can use them only after this binding
 * is built. unbind sets the same fields back to null, so the fragment must not read them after
 * that. It can be called only once.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.util.CustomSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class SpecialTemplateFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind runs; a null value marks the bindings as already cleared.
   */
  private SpecialTemplateFragment target;

  /**
   * source is the root view that is searched. Each lookup also passes ViewFinder a text naming the
   * field it fills.
   */
  public SpecialTemplateFragment_ViewBinding(SpecialTemplateFragment target, View source) {
    this.target = target;

    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.title_name, "field 'mTvTitle'", TextView.class);
    target.mAppbar = ViewFinder.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mCategoryViewpager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, "field 'mCategoryViewpager'", ViewPager.class);
    target.mSwipeView = ViewFinder.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'", CustomSwipeRefreshLayout.class);
    target.mllBack = ViewFinder.findRequiredViewAsType(source, R.id.top_bar_left_back_layout, "field 'mllBack'", RelativeLayout.class);
    // These three lookups use findRequiredView without a class argument, so no cast to a widget
    // type is asked for.
    target.mLoadingView = ViewFinder.findRequiredView(source, R.id.v_loading, "field 'mLoadingView'");
    target.mBtn2TopView = ViewFinder.findRequiredView(source, R.id.fl_top, "field 'mBtn2TopView'");
    target.llNetWorkLayout = ViewFinder.findRequiredView(source, R.id.ll_network_error, "field 'llNetWorkLayout'");
    target.mTvReload = ViewFinder.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    target.llEmptyLayout = ViewFinder.findRequiredView(source, R.id.empty_data_layout, "field 'llEmptyLayout'");
    // The two frame containers are bound to separate fields, and their 0 and 1 suffixes match
    // their ids.
    target.mFlRvContaienr0 = ViewFinder.findRequiredViewAsType(source, R.id.fl_rv_container0, "field 'mFlRvContaienr0'", FrameLayout.class);
    target.mFlRvContaienr1 = ViewFinder.findRequiredViewAsType(source, R.id.fl_rv_container1, "field 'mFlRvContaienr1'", FrameLayout.class);
    target.mCoordLayout = ViewFinder.findRequiredViewAsType(source, R.id.coord_container, "field 'mCoordLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before the work means a second unbind throws
    // IllegalStateException instead of running again.
    SpecialTemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fourteen fields that the constructor assigned are reset here, so the fragment holds no
    // views after unbind.
    target.mTvTitle = null;
    target.mAppbar = null;
    target.mTabLayout = null;
    target.mCategoryViewpager = null;
    target.mSwipeView = null;
    target.mllBack = null;
    target.mLoadingView = null;
    target.mBtn2TopView = null;
    target.llNetWorkLayout = null;
    target.mTvReload = null;
    target.llEmptyLayout = null;
    target.mFlRvContaienr0 = null;
    target.mFlRvContaienr1 = null;
    target.mCoordLayout = null;
  }
}

/*
 * Looks up the six views that NewReviewSelectGoodsActivity uses in the given root view and stores
 * them on the activity's fields, on top of the bindings the parent class sets; unbind clears them
 * again.
 */
package com.valvato.app.rosegal.buyershow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewFinder;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class NewReviewSelectGoodsActivity_ViewBinding extends RGBaseActivity_ViewBinding {
  private NewReviewSelectGoodsActivity target;

  public NewReviewSelectGoodsActivity_ViewBinding(NewReviewSelectGoodsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup passes the field name to be used in the error text when a view is missing or has
    // the wrong type; cslPoints is looked up as a plain View.
    target.mTabLayout = ViewFinder.findViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = ViewFinder.findViewAsType(source, R.id.vp, "field 'mViewPager'", RtlViewPager.class);
    target.topBarLeftImageView = ViewFinder.findViewAsType(source, R.id.top_bar_left_image_view, "field 'topBarLeftImageView'", ImageView.class);
    target.topBarModuleNameTextView = ViewFinder.findViewAsType(source, R.id.top_bar_module_name_text_view, "field 'topBarModuleNameTextView'", TextView.class);
    target.cslPoints = ViewFinder.findView(source, R.id.csl_points, "field 'cslPoints'");
    target.tvRewardPoints = ViewFinder.findViewAsType(source, R.id.tv_reward_points, "field 'tvRewardPoints'", TextView.class);
  }

  @Override
  public void unbind() {
    NewReviewSelectGoodsActivity target = this.target;
    // A second unbind fails because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.topBarLeftImageView = null;
    target.topBarModuleNameTextView = null;
    target.cslPoints = null;
    target.tvRewardPoints = null;

    // Parent bindings are released last, after this class's own fields.
    super.unbind();
  }
}

/*
 * Binder that fills RecommendGoodsView's image and title fields from the inflated layout and
 * clears them on unbind.
 */
package com.valvato.app.rosegal.view.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rosegal.R;

import binding.ViewFinder;

public class RecommendGoodsView_ViewBinding implements Unbinder {
  private RecommendGoodsView target;

  public RecommendGoodsView_ViewBinding(RecommendGoodsView target, View view) {
    this.target = target;

    target.ivImg = ViewFinder.findRequiredViewAsType(view, R.id.iv_recommend_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(view, R.id.tv_recommend_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendGoodsView target = this.target;
    // Target is nulled right after this check, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
  }
}

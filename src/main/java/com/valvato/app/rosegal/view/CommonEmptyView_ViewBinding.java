/*
 * Fills four view fields of a CommonEmptyView from the given source view: the root layout, the
 * icon, the tip text and the next button. Each is looked up by id as a required view of the stated
 * type. unbind clears those fields once, and a second call throws IllegalStateException.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class CommonEmptyView_ViewBinding implements Unbinder {
  private CommonEmptyView target;

  public CommonEmptyView_ViewBinding(CommonEmptyView target, View source) {
    this.target = target;

    target.root = ViewFinder.findRequiredViewAsType(source, R.id.empty_data_layout, "field 'root'", LinearLayout.class);
    target.mIcon = ViewFinder.findRequiredViewAsType(source, R.id.iv_empty_data_icon, "field 'mIcon'", ImageView.class);
    target.mTvTips = ViewFinder.findRequiredViewAsType(source, R.id.tv_empty_data_tips, "field 'mTvTips'", TextView.class);
    target.mBtnNext = ViewFinder.findRequiredViewAsType(source, R.id.btn_empty_next, "field 'mBtnNext'", Button.class);
  }

  @Override
  public void unbind() {
    CommonEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind trips the check above instead of
    // clearing twice.
    this.target = null;

    target.root = null;
    target.mIcon = null;
    target.mTvTips = null;
    target.mBtnNext = null;
  }
}

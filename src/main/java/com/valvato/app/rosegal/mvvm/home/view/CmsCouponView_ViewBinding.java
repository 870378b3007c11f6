/*
 * Wires CmsCouponView's fields to child views looked up by id inside the given source view, and
 * sends clicks on the claim frame to onClaim. The constructor does the lookups and sets the
 * listener, and unbind reverses both.
 */
package com.valvato.app.rosegal.mvvm.home.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.CircularProgressView;
import com.valvato.app.rosegal.view.HorizontalProgressBar;
import com.rosegal.R;

public class CmsCouponView_ViewBinding implements Unbinder {
  private CmsCouponView target;

  private View flClaim;

  public CmsCouponView_ViewBinding(final CmsCouponView target, View source) {
    this.target = target;

    View view;
    target.cslRoot = ViewFinder.findRequiredViewAsType(source, R.id.csl_coupon_root, "field 'cslRoot'", ConstraintLayout.class);
    target.ivBg = ViewFinder.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivCouponStatus = ViewFinder.findRequiredViewAsType(source, R.id.iv_coupon_status, "field 'ivCouponStatus'", ImageView.class);
    target.tvCouponName = ViewFinder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvCouponName'", TextView.class);
    target.tvUserRange = ViewFinder.findRequiredViewAsType(source, R.id.tv_use_range, "field 'tvUserRange'", TextView.class);
    target.cirProgress = ViewFinder.findRequiredViewAsType(source, R.id.cir_progress, "field 'cirProgress'", CircularProgressView.class);
    target.horProgress = ViewFinder.findRequiredViewAsType(source, R.id.hor_progress, "field 'horProgress'", HorizontalProgressBar.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // The claim frame is looked up once as a plain View, cast into the target's field, and also
    // kept here so unbind can remove its listener.
    view = ViewFinder.findRequiredView(source, R.id.fl_claim, "field 'flClaim' and method 'onClaim'");
    target.flClaim = ViewFinder.castView(view, R.id.fl_claim, "field 'flClaim'", FrameLayout.class);
    flClaim = view;
    // A click on the claim frame calls the target's onClaim.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClaim();
      }
    });
    target.tvClaim = ViewFinder.findRequiredViewAsType(source, R.id.btn_claim, "field 'tvClaim'", TextView.class);
    target.groupHalfCircleVer = ViewFinder.findRequiredViewAsType(source, R.id.group_half_circle_ver, "field 'groupHalfCircleVer'", Group.class);
    target.groupHalfCircleHor = ViewFinder.findRequiredViewAsType(source, R.id.group_half_circle_hor, "field 'groupHalfCircleHor'", Group.class);
    target.vDashLine = ViewFinder.findRequiredView(source, R.id.v_line, "field 'vDashLine'");
  }

  @Override
  public void unbind() {
    CmsCouponView target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cslRoot = null;
    target.ivBg = null;
    target.ivCouponStatus = null;
    target.tvCouponName = null;
    target.tvUserRange = null;
    target.cirProgress = null;
    target.horProgress = null;
    target.tvProgress = null;
    target.flClaim = null;
    target.tvClaim = null;
    target.groupHalfCircleVer = null;
    target.groupHalfCircleHor = null;
    target.vDashLine = null;

    // Uses this binding's own flClaim reference, because the target's field was already set to
    // null above.
    flClaim.setOnClickListener(null);
    flClaim = null;
  }
}

/*
 * Connects AccountFragment's view fields to views found by id under the given root, and makes
 * every clickable view call the fragment's onBtnClick with the clicked view. The constructor does
 * all lookups and listener setup in one pass. It keeps each clickable view in a private field,
 * because the fragment has no field for some of them. unbind must then be called once to null the
 * fragment's fields and detach those listeners. A second call throws, because the fragment
 * reference it checks has already been cleared.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import butterknife.internal.DebouncingOnClickListener;
import binding.ViewFinder;

/**
 * Implementing Unbinder lets the fragment's owner release every binding through one unbind call
 * without knowing the individual views.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Target of all bindings; it is set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private AccountFragment fragment;

  /**
   * Each view that gets a click listener is remembered here, apart from the fragment's fields, so
   * unbind can detach the listener later.
   */
  private View headImageView;

  private View activityZoneView;

  private View pointsNumView;

  private View vipView;

  private View benefitsView;

  /**
   * The four layouts from here down have no fragment field, so this private reference is the only
   * handle unbind has for clearing their listener.
   */
  private View orderNumLayout;

  private View couponNumLayout;

  private View addressBookLayout;

  private View writeReviewLayout;

  private View noticeOpenView;

  private View noticeCloseView;

  /**
   * source must be the inflated root containing these ids, since every lookup searches within it.
   * The fragment parameter is final so the anonymous listeners can capture it; they call it
   * directly rather than through this.fragment.
   */
  public AccountFragment_ViewBinding(final AccountFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mTabLayout = ViewFinder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    fragment.mHomeViewPager = ViewFinder.findRequiredView(source, R.id.vp, "field 'mHomeViewPager'", RtlViewPager.class);

    // One local is reused for each optional clickable lookup, so each block stores it in its own
    // field before the next lookup overwrites it.
    View view;
    // The head image follows the pattern used for each clickable view with a field: optional
    // lookup, cast into the fragment field, reference saved for unbind, then a listener.
    view = ViewFinder.findOptionalView(source, R.id.account_head_image_view, "field 'mHeadImage' and method 'onBtnClick'");
    fragment.mHeadImage = ViewFinder.castView(view, R.id.account_head_image_view, "field 'mHeadImage'", ImageView.class);
    headImageView = view;
    // When the lookup yields null, no listener is attached, and unbind later skips this reference.
    // All eleven clickable views route to the same onBtnClick, which can tell them apart only
    // through the view passed in.
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    // Required lookups take the expected class and assign straight to the fragment field. No
    // listener is set on them, so unbind only nulls these fields.
    fragment.mTvNickName = ViewFinder.findRequiredView(source, R.id.nickname_text_view, "field 'mTvNickName'", TextView.class);

    view = ViewFinder.findOptionalView(source, R.id.tv_get_points, "field 'mTvActivityZone' and method 'onBtnClick'");
    fragment.mTvActivityZone = ViewFinder.castView(view, R.id.tv_get_points, "field 'mTvActivityZone'", TextView.class);
    activityZoneView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    fragment.mTvOrderNum = ViewFinder.findRequiredView(source, R.id.tv_order_num, "field 'mTvOrderNum'", TextView.class);
    fragment.mTvCouponNum = ViewFinder.findRequiredView(source, R.id.tv_coupon_num, "field 'mTvCouponNum'", TextView.class);

    view = ViewFinder.findOptionalView(source, R.id.tv_point_num, "field 'mTvPointsNum' and method 'onBtnClick'");
    fragment.mTvPointsNum = ViewFinder.castView(view, R.id.tv_point_num, "field 'mTvPointsNum'", TextView.class);
    pointsNumView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    fragment.mTvReviewNum = ViewFinder.findRequiredView(source, R.id.tv_review_num, "field 'mTvReviewNum'", TextView.class);
    fragment.mTvAddressNum = ViewFinder.findRequiredView(source, R.id.tv_address_num, "field 'mTvAddressNum'", TextView.class);
    fragment.recyclerViewBanners = ViewFinder.findRequiredView(source, R.id.rv_banners, "field 'recyclerViewBanners'", RecyclerView.class);
    // orderTipsView, pushLine and vBenfitsContainer are looked up without a class argument and get
    // no listener, so they need no private reference.
    fragment.orderTipsView = ViewFinder.findOptionalView(source, R.id.v_order_point, "field 'orderTipsView'");
    fragment.groupReward = ViewFinder.findRequiredView(source, R.id.group_reward, "field 'groupReward'", Group.class);
    fragment.tvReviewReward = ViewFinder.findRequiredView(source, R.id.tv_review_reward, "field 'tvReviewReward'", TextView.class);
    fragment.cslHeader = ViewFinder.findRequiredView(source, R.id.csl_header, "field 'cslHeader'", ConstraintLayout.class);
    fragment.cslPushNotice = ViewFinder.findRequiredView(source, R.id.csl_push_notice, "field 'cslPushNotice'", ConstraintLayout.class);
    fragment.pushLine = ViewFinder.findOptionalView(source, R.id.push_line, "field 'pushLine'");
    fragment.vBenfitsContainer = ViewFinder.findOptionalView(source, R.id.csl_vip, "field 'vBenfitsContainer'");

    // The VIP label is both a fragment field and a click source, so it follows the same four-step
    // pattern as the head image.
    view = ViewFinder.findOptionalView(source, R.id.tv_vip, "field 'tvUserVip' and method 'onBtnClick'");
    fragment.tvUserVip = ViewFinder.castView(view, R.id.tv_vip, "field 'tvUserVip'", TextView.class);
    vipView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    fragment.tvCurrentVip = ViewFinder.findRequiredView(source, R.id.tv_current_vip, "field 'tvCurrentVip'", TextView.class);
    fragment.tvNextVip = ViewFinder.findRequiredView(source, R.id.tv_next_vip, "field 'tvNextVip'", TextView.class);

    view = ViewFinder.findOptionalView(source, R.id.tv_benefits, "field 'tvBenefits' and method 'onBtnClick'");
    fragment.tvBenefits = ViewFinder.castView(view, R.id.tv_benefits, "field 'tvBenefits'", TextView.class);
    benefitsView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    fragment.vipProgress = ViewFinder.findRequiredView(source, R.id.hor_progress, "field 'vipProgress'", ProgressBar.class);

    // From here on, the views only need a click listener. No fragment field is set, and the lookup
    // description names just the method.
    view = ViewFinder.findOptionalView(source, R.id.ll_order_num, "method 'onBtnClick'");
    orderNumLayout = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    view = ViewFinder.findOptionalView(source, R.id.ll_coupon_num, "method 'onBtnClick'");
    couponNumLayout = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    view = ViewFinder.findOptionalView(source, R.id.ll_address_book, "method 'onBtnClick'");
    addressBookLayout = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    view = ViewFinder.findOptionalView(source, R.id.ll_write_review, "method 'onBtnClick'");
    writeReviewLayout = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    view = ViewFinder.findOptionalView(source, R.id.tv_notice_open, "method 'onBtnClick'");
    noticeOpenView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
    view = ViewFinder.findOptionalView(source, R.id.iv_notice_close, "method 'onBtnClick'");
    noticeCloseView = view;
    if (view != null) view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The reference is copied and this.fragment is nulled before any clearing. A second unbind
    // therefore fails at the null check with IllegalStateException instead of clearing twice.
    AccountFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Every view field set in the constructor is nulled, so the fragment stops holding the view
    // hierarchy and must not use these fields after unbind.
    fragment.mTabLayout = null;
    fragment.mHomeViewPager = null;
    fragment.mHeadImage = null;
    fragment.mTvNickName = null;
    fragment.mTvActivityZone = null;
    fragment.mTvOrderNum = null;
    fragment.mTvCouponNum = null;
    fragment.mTvPointsNum = null;
    fragment.mTvReviewNum = null;
    fragment.mTvAddressNum = null;
    fragment.recyclerViewBanners = null;
    fragment.orderTipsView = null;
    fragment.groupReward = null;
    fragment.tvReviewReward = null;
    fragment.cslHeader = null;
    fragment.cslPushNotice = null;
    fragment.pushLine = null;
    fragment.vBenfitsContainer = null;
    fragment.tvUserVip = null;
    fragment.tvCurrentVip = null;
    fragment.tvNextVip = null;
    fragment.tvBenefits = null;
    fragment.vipProgress = null;

    // Each listener is detached before its reference is dropped, so later clicks no longer reach
    // the fragment. The null checks cover optional views that were not found at bind time.
    if (headImageView != null) headImageView.setOnClickListener(null);
    headImageView = null;
    if (activityZoneView != null) activityZoneView.setOnClickListener(null);
    activityZoneView = null;
    if (pointsNumView != null) pointsNumView.setOnClickListener(null);
    pointsNumView = null;
    if (vipView != null) vipView.setOnClickListener(null);
    vipView = null;
    if (benefitsView != null) benefitsView.setOnClickListener(null);
    benefitsView = null;
    if (orderNumLayout != null) orderNumLayout.setOnClickListener(null);
    orderNumLayout = null;
    if (couponNumLayout != null) couponNumLayout.setOnClickListener(null);
    couponNumLayout = null;
    if (addressBookLayout != null) addressBookLayout.setOnClickListener(null);
    addressBookLayout = null;
    if (writeReviewLayout != null) writeReviewLayout.setOnClickListener(null);
    writeReviewLayout = null;
    if (noticeOpenView != null) noticeOpenView.setOnClickListener(null);
    noticeOpenView = null;
    if (noticeCloseView != null) noticeCloseView.setOnClickListener(null);
    noticeCloseView = null;
  }
}

/*
 * Binds the views of a WriteReviewFragment layout to that fragment's fields, points six views at
 * its onBtnClick handler, and undoes both in unbind. The constructor searches the source root.
 * Five of the clickable views are also stored in fragment fields, while the left top-bar image is
 * wired for clicks only. Each clickable view is also kept in a private field of this binding so
 * that unbind can remove its listener. The fragment's fields are valid only between construction
 * and unbind, and unbind may be called only once.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.BubbleLayout;
import com.valvato.app.rosegal.view.XRatingBar;
import com.google.android.flexbox.FlexboxLayout;
import com.rosegal.R;

public final class WriteReviewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings have already been cleared.
   */
  private WriteReviewFragment target;

  /**
   * Kept so that unbind can detach the listener from the right top-bar button. The other id_
   * fields below do the same for their own views.
   */
  private View id_top_bar_right_button;

  private View id_tv_hight;

  private View id_tv_waist;

  private View id_tv_hips;

  private View id_tv_bust;

  private View id_top_bar_left_image_view;

  /**
   * target is final because each anonymous ViewClickListener captures it and forwards clicks to
   * target.onBtnClick.
   */
  public WriteReviewFragment_ViewBinding(final WriteReviewFragment target, View source) {
    this.target = target;

    // Reused as a scratch slot: each click-bound view is fetched once, cast into its fragment
    // field, stored for unbind and given a listener.
    View view;
    target.mTvTitle = ViewFinder.findOptionalViewAsType(source, R.id.top_bar_module_name_text_view, "field 'mTvTitle'", TextView.class);
    // The description names onBtnClick because this lookup serves the click wiring. The castView
    // call after it reuses the same view, this time with a description naming the field.
    view = ViewFinder.findRequiredView(source, R.id.top_bar_right_button, "method 'onBtnClick'");
    target.mTvUpload = ViewFinder.castView(view, R.id.top_bar_right_button, "field 'mTvUpload'", TextView.class);
    id_top_bar_right_button = view;
    // All six listeners call the same onBtnClick with the clicked view as its argument, so that
    // view is the only thing telling the handler which control was pressed.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // Views with no click handler are fetched with findOptionalViewAsType, while every click-bound
    // view goes through findRequiredView.
    target.mIvGoods = ViewFinder.findOptionalViewAsType(source, R.id.iv_pic, "field 'mIvGoods'", ImageView.class);
    target.ratingBar = ViewFinder.findOptionalViewAsType(source, R.id.ratingBar, "field 'ratingBar'", XRatingBar.class);
    target.mEtContent = ViewFinder.findOptionalViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mTvContentTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_content_tips, "field 'mTvContentTips'", TextView.class);
    target.mRecyclerView = ViewFinder.findOptionalViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mMyinfoGroup = ViewFinder.findOptionalViewAsType(source, R.id.group_cloth, "field 'mMyinfoGroup'", Group.class);
    target.llFit = ViewFinder.findOptionalViewAsType(source, R.id.ll_cloth_fit, "field 'llFit'", LinearLayout.class);
    // The height, waist, hips and bust views repeat the upload button's steps in the same order:
    // fetch, cast into the field, store for unbind, then attach the listener.
    view = ViewFinder.findRequiredView(source, R.id.tv_hight, "method 'onBtnClick'");
    target.tvHight = ViewFinder.castView(view, R.id.tv_hight, "field 'tvHight'", TextView.class);
    id_tv_hight = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_waist, "method 'onBtnClick'");
    target.tvWaist = ViewFinder.castView(view, R.id.tv_waist, "field 'tvWaist'", TextView.class);
    id_tv_waist = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_hips, "method 'onBtnClick'");
    target.tvHips = ViewFinder.castView(view, R.id.tv_hips, "field 'tvHips'", TextView.class);
    id_tv_hips = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_bust, "method 'onBtnClick'");
    target.tvBust = ViewFinder.castView(view, R.id.tv_bust, "field 'tvBust'", TextView.class);
    id_tv_bust = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.cbSave = ViewFinder.findOptionalViewAsType(source, R.id.cb_publish, "field 'cbSave'", AppCompatCheckBox.class);
    target.flexPreContentTips = ViewFinder.findOptionalViewAsType(source, R.id.flex_pre_content, "field 'flexPreContentTips'", FlexboxLayout.class);
    target.tvRewardPointTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_reward_point, "field 'tvRewardPointTips'", TextView.class);
    target.tvRewardPhotoTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_reward_photo, "field 'tvRewardPhotoTips'", TextView.class);
    target.tvRewardFirstSaveInfoTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_first_reward_point, "field 'tvRewardFirstSaveInfoTips'", TextView.class);
    target.tvMyInfo = ViewFinder.findOptionalViewAsType(source, R.id.tv_my_info, "field 'tvMyInfo'", TextView.class);
    // These two dividers come from plain findViewById, which returns null when the id is not in
    // the layout. They are assigned without any cast.
    target.vMyinfoDivide = source.findViewById(R.id.v_myinfo_divide);
    target.vBottomDivide = source.findViewById(R.id.v_bottom_divide);
    target.ivEditInfo = ViewFinder.findOptionalViewAsType(source, R.id.iv_edit_info, "field 'ivEditInfo'", AppCompatImageView.class);
    target.scrollView = ViewFinder.findOptionalViewAsType(source, R.id.srcollview, "field 'scrollView'", NestedScrollView.class);
    target.tvImageErrorTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_img_error_tips, "field 'tvImageErrorTips'", TextView.class);
    target.tvScoreTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_score_tips, "field 'tvScoreTips'", TextView.class);
    target.ivScoreTips = ViewFinder.findOptionalViewAsType(source, R.id.iv_emoji, "field 'ivScoreTips'", ImageView.class);
    target.groupScoreTips = ViewFinder.findOptionalViewAsType(source, R.id.group_score_tips, "field 'groupScoreTips'", Group.class);
    target.tvComfortTips = ViewFinder.findOptionalViewAsType(source, R.id.tv_comfort_tips, "field 'tvComfortTips'", TextView.class);
    target.flexRatingReason = ViewFinder.findOptionalViewAsType(source, R.id.flex_rating_reason, "field 'flexRatingReason'", FlexboxLayout.class);
    target.tvRateTitle = ViewFinder.findOptionalViewAsType(source, R.id.tv_rate_des, "field 'tvRateTitle'", TextView.class);
    target.tvOverfitTitle = ViewFinder.findOptionalViewAsType(source, R.id.tv_overfit_des, "field 'tvOverfitTitle'", TextView.class);
    target.tvContentTitle = ViewFinder.findOptionalViewAsType(source, R.id.tv_content_des, "field 'tvContentTitle'", TextView.class);
    target.inputRewardBubble = ViewFinder.findOptionalViewAsType(source, R.id.bubble_reward_point, "field 'inputRewardBubble'", BubbleLayout.class);
    target.photoRewardBubble = ViewFinder.findOptionalViewAsType(source, R.id.bubble_reward_photo, "field 'photoRewardBubble'", BubbleLayout.class);
    target.firstRewardBubble = ViewFinder.findOptionalViewAsType(source, R.id.bubble_first_reward, "field 'firstRewardBubble'", BubbleLayout.class);
    // The left top-bar image gets only a click listener; no fragment field receives it.
    view = ViewFinder.findRequiredView(source, R.id.top_bar_left_image_view, "method 'onBtnClick'");
    id_top_bar_left_image_view = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a repeated unbind throw
    // IllegalStateException.
    WriteReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirty-five fragment fields assigned in the constructor are reset here, including the
    // two dividers that may already be null.
    target.mTvTitle = null;
    target.mTvUpload = null;
    target.mIvGoods = null;
    target.ratingBar = null;
    target.mEtContent = null;
    target.mTvContentTips = null;
    target.mRecyclerView = null;
    target.mMyinfoGroup = null;
    target.llFit = null;
    target.tvHight = null;
    target.tvWaist = null;
    target.tvHips = null;
    target.tvBust = null;
    target.cbSave = null;
    target.flexPreContentTips = null;
    target.tvRewardPointTips = null;
    target.tvRewardPhotoTips = null;
    target.tvRewardFirstSaveInfoTips = null;
    target.tvMyInfo = null;
    target.vMyinfoDivide = null;
    target.vBottomDivide = null;
    target.ivEditInfo = null;
    target.scrollView = null;
    target.tvImageErrorTips = null;
    target.tvScoreTips = null;
    target.ivScoreTips = null;
    target.groupScoreTips = null;
    target.tvComfortTips = null;
    target.flexRatingReason = null;
    target.tvRateTitle = null;
    target.tvOverfitTitle = null;
    target.tvContentTitle = null;
    target.inputRewardBubble = null;
    target.photoRewardBubble = null;
    target.firstRewardBubble = null;

    // Removing each listener breaks the link from the view, through the anonymous listener, to the
    // captured fragment. Without it, a click could still call onBtnClick on an unbound fragment.
    // These six fields are non-null here, because the constructor already called
    // setOnClickListener on each one.
    id_top_bar_right_button.setOnClickListener(null);
    id_top_bar_right_button = null;
    id_tv_hight.setOnClickListener(null);
    id_tv_hight = null;
    id_tv_waist.setOnClickListener(null);
    id_tv_waist = null;
    id_tv_hips.setOnClickListener(null);
    id_tv_hips = null;
    id_tv_bust.setOnClickListener(null);
    id_tv_bust = null;
    id_top_bar_left_image_view.setOnClickListener(null);
    id_top_bar_left_image_view = null;
  }
}

/*
 * Connects the coupon bottom dialog's views to its fields and sends their events into it, using
 * ButterKnife's Unbinder contract. The constructor looks up each required view in the source
 * hierarchy and assigns typed references onto the target dialog. It also attaches a text watcher
 * and debounced click listeners, which forward to target.textChanged or target.onBtnClick. The
 * same view objects are kept in private fields so unbind can detach exactly those listeners later.
 * The constructor must run before the dialog touches its view fields, and unbind may be called
 * only once.
 */
package com.valvato.app.rosegal.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class CouponListBottomDialog_ViewBinding implements Unbinder {
  private CouponListBottomDialog target;

  /**
   * Each view field below keeps the view a listener was attached to, so unbind can still reach it
   * after the target's fields are nulled.
   */
  private View viewCouponCode;

  /**
   * The watcher instance is kept because removeTextChangedListener only removes the same object
   * that was added.
   */
  private TextWatcher viewCouponCodeTextWatcher;

  private View viewCouponCodeDelete;

  private View viewUseCoupon;

  private View viewClose;

  private View viewCslRbot;

  public CouponListBottomDialog_ViewBinding(final CouponListBottomDialog target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes this throw, with the quoted description in
    // the message.
    target.cslRoot = Utils.findRequiredViewAsType(source, R.id.csl_root,"field 'cslRoot'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.coupon_code_edit_text,"field 'etCoupon' and method 'textChanged'");
    target.etCoupon = Utils.castView(view, R.id.coupon_code_edit_text,"field 'etCoupon'", EditText.class);
    viewCouponCode = view;
    // Only afterTextChanged forwards, so target.textChanged runs once per edit, after the new text
    // is already in the field.
    viewCouponCodeTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        target.textChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }
    };
    ((TextView)view).addTextChangedListener(viewCouponCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.coupon_code_edit_text_delete,"field 'ivDelete' and method 'onBtnClick'");
    target.ivDelete = Utils.castView(view, R.id.coupon_code_edit_text_delete,"field 'ivDelete'", ImageView.class);
    viewCouponCodeDelete = view;
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so a double tap calls onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_coupon_button,"field 'btnApply' and method 'onBtnClick'");
    target.btnApply = Utils.castView(view, R.id.use_coupon_button,"field 'btnApply'", Button.class);
    viewUseCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.rvCouponList = Utils.findRequiredViewAsType(source, R.id.recyclerview,"field 'rvCouponList'", RecyclerView.class);
    target.tvCouponsSave = Utils.findRequiredViewAsType(source, R.id.tv_coupon_save,"field 'tvCouponsSave'", TextView.class);
    target.tvRBotCoupon = Utils.findRequiredViewAsType(source, R.id.r_bot_coupon,"field 'tvRBotCoupon'", TextView.class);
    // This view and csl_rbot are bound for clicks only, with no target field; all four click
    // bindings share onBtnClick and pass the tapped view so the dialog can branch on it.
    view = Utils.findRequiredView(source, R.id.iv_close,"method 'onBtnClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_rbot,"method 'onBtnClick'");
    viewCslRbot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CouponListBottomDialog target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cslRoot = null;
    target.etCoupon = null;
    target.ivDelete = null;
    target.btnApply = null;
    target.rvCouponList = null;
    target.tvCouponsSave = null;
    target.tvRBotCoupon = null;

    ((TextView)viewCouponCode).removeTextChangedListener(viewCouponCodeTextWatcher);
    viewCouponCodeTextWatcher = null;
    viewCouponCode = null;
    viewCouponCodeDelete.setOnClickListener(null);
    viewCouponCodeDelete = null;
    viewUseCoupon.setOnClickListener(null);
    viewUseCoupon = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCslRbot.setOnClickListener(null);
    viewCslRbot = null;
  }
}

/*
 * Binds the register screen's views into a RegisterFragment and later releases them. The
 * constructor looks up each view by id in the source view, casts it and stores it in the
 * fragment's field. Six of those views also get a click listener that forwards every click to the
 * fragment's onBtnClick. unbind reverses all of this and may run only once per binding. The
 * fragment's fields are usable only between the constructor and unbind.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.AutoComplete;
import com.rosegal.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and a null value here is what marks the bindings
   * as cleared.
   */
  private RegisterFragment target;

  /**
   * This field and the five below keep the clickable views so that unbind can detach their
   * listeners after the fragment's fields have been cleared.
   */
  private View imgDeleteView;

  private View passwordTipsView;

  private View showPasswordView;

  private View facebookView;

  private View googlePlusView;

  private View loginView;

  /**
   * Every lookup is required: if an id is missing from the source view, or the view is not of the
   * requested type, the Butter Knife helper throws and names the field or method in its message.
   */
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", AutoComplete.class);
    target.tvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'tvEmailError'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    View view;
    // Same onBtnClick for every clickable view here; it receives the clicked view, so it can tell
    // the delete, tips, show-password, Facebook, Google and login views apart only by that
    // argument.
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onBtnClick'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    // Debouncing listener suppresses rapid repeat clicks, and the anonymous class captures the
    // final target, so this view holds the fragment until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.cbRegister = Utils.findRequiredViewAsType(source, R.id.cb_register, "field 'cbRegister'", AppCompatCheckBox.class);
    target.mLlPolicy = Utils.findRequiredViewAsType(source, R.id.ll_policy, "field 'mLlPolicy'", ConstraintLayout.class);
    target.tvConditions = Utils.findRequiredViewAsType(source, R.id.tv_register_info, "field 'tvConditions'", TextView.class);
    target.groupSubscribe = Utils.findRequiredViewAsType(source, R.id.csl_subscribe, "field 'groupSubscribe'", ConstraintLayout.class);
    target.cbTermsConditions = Utils.findRequiredViewAsType(source, R.id.cb_conditions, "field 'cbTermsConditions'", CheckBox.class);
    target.cbPolicy = Utils.findRequiredViewAsType(source, R.id.cb_policy, "field 'cbPolicy'", CheckBox.class);
    target.tvTermsConditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_conditions, "field 'tvTermsConditions'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.sex_radiogroup, "field 'genderGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_password_tips, "field 'passwordTipsImageView' and method 'onBtnClick'");
    target.passwordTipsImageView = Utils.castView(view, R.id.iv_password_tips, "field 'passwordTipsImageView'", ImageView.class);
    passwordTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show, "field 'showPasswordImageView' and method 'onBtnClick'");
    target.showPasswordImageView = Utils.castView(view, R.id.iv_show, "field 'showPasswordImageView'", ImageView.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.llJoinLayout = Utils.findRequiredViewAsType(source, R.id.ll_join, "field 'llJoinLayout'", LinearLayout.class);
    target.btnRegist = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegist'", Button.class);
    target.tvNewUsers = Utils.findRequiredViewAsType(source, R.id.tv_new_users, "field 'tvNewUsers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_facebook, "field 'imgFacebook' and method 'onBtnClick'");
    // Cast to TextView, not ImageView, so the layout's img_facebook view must be a TextView or a
    // subclass of it, or binding fails.
    target.imgFacebook = Utils.castView(view, R.id.img_facebook, "field 'imgFacebook'", TextView.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_google_plus, "field 'btnGooglePlus' and method 'onBtnClick'");
    target.btnGooglePlus = Utils.castView(view, R.id.btn_google_plus, "field 'btnGooglePlus'", Button.class);
    googlePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The login entry point is a FrameLayout made clickable by this listener, not a Button.
    view = Utils.findRequiredView(source, R.id.fl_login, "field 'flLogin' and method 'onBtnClick'");
    target.flLogin = Utils.castView(view, R.id.fl_login, "field 'flLogin'", FrameLayout.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.rvPwdCheckList = Utils.findRequiredViewAsType(source, R.id.rv_pwd_check, "field 'rvPwdCheckList'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
  }

  /**
   * Releases every reference made by the constructor; after this call the fragment's view fields
   * are all null.
   */
  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second call fails here instead of quietly nulling fields that a newer binding may have
    // set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields keeps it from holding views after its view hierarchy is gone.
    target.etEmail = null;
    target.tvEmailError = null;
    target.etPassword = null;
    target.imgDelete = null;
    target.cbRegister = null;
    target.mLlPolicy = null;
    target.tvConditions = null;
    target.groupSubscribe = null;
    target.cbTermsConditions = null;
    target.cbPolicy = null;
    target.tvTermsConditions = null;
    target.tvPolicy = null;
    target.genderGroup = null;
    target.passwordTipsImageView = null;
    target.showPasswordImageView = null;
    target.llJoinLayout = null;
    target.btnRegist = null;
    target.tvNewUsers = null;
    target.imgFacebook = null;
    target.btnGooglePlus = null;
    target.flLogin = null;
    target.rvPwdCheckList = null;
    target.rootView = null;

    // Removing each listener breaks the view-to-fragment reference that the captured target
    // created; the stored view is then dropped as well.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    passwordTipsView.setOnClickListener(null);
    passwordTipsView = null;
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    googlePlusView.setOnClickListener(null);
    googlePlusView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}

/*
 * Binds ThirdLoginBindEmailActivity's password, email, description and error views and routes six
 * clickable views to its onClick. The superclass constructor runs first and binds the base
 * activity's part, and this class adds its own bindings on top. unbind clears this class's fields
 * and listeners before delegating to the superclass, and it throws if run twice.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.rosegal.R;

public class ThirdLoginBindEmailActivity_ViewBinding extends RGBaseActivity_ViewBinding {
  /**
   * Own reference to the activity, separate from the superclass binding's state; setting it to
   * null marks only this level as cleared.
   */
  private ThirdLoginBindEmailActivity target;

  /**
   * These six fields keep the clickable views so that unbind can remove their listeners; four of
   * them match no activity field.
   */
  private View passwordTipsView;

  private View showPasswordView;

  private View closeView;

  private View changeAccountView;

  private View signInView;

  private View forgetPasswordView;

  public ThirdLoginBindEmailActivity_ViewBinding(final ThirdLoginBindEmailActivity target,
      View source) {
    // Must come first so the base activity's views are bound before this class binds the rest.
    super(target, source);

    this.target = target;

    View view;
    // The tips and show-password views are both stored in activity fields and routed to onClick,
    // because the activity changes their visibility and icons.
    view = Utils.findRequiredView(source, R.id.iv_password_tips, "field 'passwordTipsImageView' and method 'onClick'");
    target.passwordTipsImageView = Utils.castView(view, R.id.iv_password_tips, "field 'passwordTipsImageView'", ImageView.class);
    passwordTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show, "field 'showPasswordImageView' and method 'onClick'");
    target.showPasswordImageView = Utils.castView(view, R.id.iv_show, "field 'showPasswordImageView'", ImageView.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvBindDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvBindDesc'", TextView.class);
    target.tvPwdError = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'tvPwdError'", TextView.class);
    // Close, change account, sign in and forget password are bound for clicks only; the activity
    // distinguishes them through the view id in onClick.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_account, "method 'onClick'");
    changeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onClick'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the activity's fields, detaches each debounced listener that captured the activity, and
   * only then calls super.unbind, so the base bindings are released last.
   */
  @Override
  public void unbind() {
    ThirdLoginBindEmailActivity target = this.target;
    // A second call throws here, before super.unbind could run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordTipsImageView = null;
    target.showPasswordImageView = null;
    target.etPassword = null;
    target.tvEmail = null;
    target.tvBindDesc = null;
    target.tvPwdError = null;

    passwordTipsView.setOnClickListener(null);
    passwordTipsView = null;
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    changeAccountView.setOnClickListener(null);
    changeAccountView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;

    super.unbind();
  }
}

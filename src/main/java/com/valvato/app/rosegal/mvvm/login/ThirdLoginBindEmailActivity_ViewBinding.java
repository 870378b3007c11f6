package com.valvato.app.rosegal.mvvm.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import b3.b_2;
import b3.d_2;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.rosegal.R;

/**
 * Binds this activity's views on top of the base activity binding. All six click-bound views route
 * to target.onClick.
 */
public class ThirdLoginBindEmailActivity_ViewBinding extends RGBaseActivity_ViewBinding {
  private ThirdLoginBindEmailActivity target;

  private View passwordTipsView;

  private View showPasswordView;

  private View closeView;

  private View changeAccountView;

  private View signInView;

  private View forgetPasswordView;

  public ThirdLoginBindEmailActivity_ViewBinding(final ThirdLoginBindEmailActivity target,
      View source) {
    // The base class binds its own views before this class binds the activity's views.
    super(target, source);

    this.target = target;

    View view;
    view = d_2.e(source, R.id.iv_password_tips, "field 'passwordTipsImageView' and method 'onClick'");
    target.passwordTipsImageView = d_2.c(view, R.id.iv_password_tips, "field 'passwordTipsImageView'", ImageView.class);
    passwordTipsView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    view = d_2.e(source, R.id.iv_show, "field 'showPasswordImageView' and method 'onClick'");
    target.showPasswordImageView = d_2.c(view, R.id.iv_show, "field 'showPasswordImageView'", ImageView.class);
    showPasswordView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    target.etPassword = d_2.f(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvEmail = d_2.f(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvBindDesc = d_2.f(source, R.id.tv_desc, "field 'tvBindDesc'", TextView.class);
    target.tvPwdError = d_2.f(source, R.id.tv_pwd_error, "field 'tvPwdError'", TextView.class);
    // Close, change account, sign in and forgot password are bound for clicks only and have no
    // activity field.
    view = d_2.e(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    view = d_2.e(source, R.id.tv_change_account, "method 'onClick'");
    changeAccountView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    view = d_2.e(source, R.id.btn_sign_in, "method 'onClick'");
    signInView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    view = d_2.e(source, R.id.tv_forget_pwd, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ThirdLoginBindEmailActivity target = this.target;
    // Calling unbind twice throws here, before anything is cleared.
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

    // The base bindings are released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}

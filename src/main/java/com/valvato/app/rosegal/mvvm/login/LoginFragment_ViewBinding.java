/*
 * Binds a LoginFragment's view fields to an inflated layout and routes clicks on eight views to
 * its onBtnClick, then undoes both in unbind. The constructor looks each view up by id with
 * ViewFinder, casts it to the widget type the field expects, and keeps each clickable view in a
 * private field so unbind can remove its listener later. unbind can run only once: it clears
 * target before doing anything else, so a second call throws IllegalStateException.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.AutoComplete;
import com.rosegal.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is set to null by unbind, and that null is how a repeated
   * unbind is detected.
   */
  private LoginFragment target;

  /**
   * This and the seven View fields below hold the views that got click listeners, kept only so
   * unbind can detach them.
   */
  private View viewImgDelete;

  private View viewPasswordTips;

  private View viewShowPassword;

  private View viewSignIn;

  private View viewFacebook;

  private View viewGooglePlus;

  private View viewFlLogin;

  private View viewForgotPassword;

  /**
   * The source is the root of the inflated layout. Each quoted description names the field or
   * method that the lookup serves.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.etEmail = ViewFinder.findViewAsType(source, R.id.et_email, "field 'etEmail'", AutoComplete.class);
    target.tvEmailError = ViewFinder.findViewAsType(source, R.id.tv_email_error, "field 'tvEmailError'", TextView.class);
    target.etPassword = ViewFinder.findViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvPwdError = ViewFinder.findViewAsType(source, R.id.tv_pwd_error, "field 'tvPwdError'", TextView.class);
    // The lookup and the cast are two steps here because this view needs both a typed field and a
    // click listener, and the listener is set on the uncast View.
    view = ViewFinder.findView(source, R.id.img_delete, "field 'imgDelete' and method 'onBtnClick'");
    target.imgDelete = ViewFinder.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    viewImgDelete = view;
    // Each listener passes the clicked view to target.onBtnClick, so that one method tells the
    // views apart by id.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.mTvPolicy = ViewFinder.findViewAsType(source, R.id.tv_terms_conditions, "field 'mTvPolicy'", TextView.class);
    view = ViewFinder.findView(source, R.id.iv_password_tips, "field 'passwordTipsImageView' and method 'onBtnClick'");
    target.passwordTipsImageView = ViewFinder.castView(view, R.id.iv_password_tips, "field 'passwordTipsImageView'", ImageView.class);
    viewPasswordTips = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_show, "field 'showPasswordImageView' and method 'onBtnClick'");
    target.showPasswordImageView = ViewFinder.castView(view, R.id.iv_show, "field 'showPasswordImageView'", ImageView.class);
    viewShowPassword = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.btn_sign_in, "field 'btnLogin' and method 'onBtnClick'");
    target.btnLogin = ViewFinder.castView(view, R.id.btn_sign_in, "field 'btnLogin'", Button.class);
    viewSignIn = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.img_facebook, "field 'imgFacebook' and method 'onBtnClick'");
    // The Facebook view is cast to TextView, so the layout must put a TextView-compatible widget
    // at img_facebook.
    target.imgFacebook = ViewFinder.castView(view, R.id.img_facebook, "field 'imgFacebook'", TextView.class);
    viewFacebook = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.btn_google_plus, "field 'btnGooglePlus' and method 'onBtnClick'");
    target.btnGooglePlus = ViewFinder.castView(view, R.id.btn_google_plus, "field 'btnGooglePlus'", Button.class);
    viewGooglePlus = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.fl_login, "field 'flLogin' and method 'onBtnClick'");
    target.flLogin = ViewFinder.castView(view, R.id.fl_login, "field 'flLogin'", FrameLayout.class);
    viewFlLogin = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.rootView = ViewFinder.findViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
    // llJoin is bound with findView and no cast, unlike the other fields.
    target.llJoin = ViewFinder.findView(source, R.id.ll_join, "field 'llJoin'");
    target.llLogin = ViewFinder.findViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    // The forgot-password view only gets a click listener. No fragment field is assigned, so its
    // description names just the method.
    view = ViewFinder.findView(source, R.id.tv_forgot_password, "method 'onBtnClick'");
    viewForgotPassword = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the field before clearing, so that any later unbind call
    // fails the null check.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views of the layout being torn down.
    target.etEmail = null;
    target.tvEmailError = null;
    target.etPassword = null;
    target.tvPwdError = null;
    target.imgDelete = null;
    target.mTvPolicy = null;
    target.passwordTipsImageView = null;
    target.showPasswordImageView = null;
    target.btnLogin = null;
    target.imgFacebook = null;
    target.btnGooglePlus = null;
    target.flLogin = null;
    target.rootView = null;
    target.llJoin = null;
    target.llLogin = null;

    // Each listener is an anonymous class that captures target, so detaching it breaks the link
    // from the view back to the fragment.
    viewImgDelete.setOnClickListener(null);
    viewImgDelete = null;
    viewPasswordTips.setOnClickListener(null);
    viewPasswordTips = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewGooglePlus.setOnClickListener(null);
    viewGooglePlus = null;
    viewFlLogin.setOnClickListener(null);
    viewFlLogin = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}

/*
 * Binds the social login screen into a SocialLoginFragment. The root layout, the login button
 * group and the single Facebook text view are stored in fragment fields. That text view and two
 * more views send their clicks to onBtnClick. unbind clears the fields and listeners and throws if
 * called a second time.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class SocialLoginFragment_ViewBinding implements Unbinder {
  private SocialLoginFragment target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View tvFbLoginSingleView;

  private View tvFacebookView;

  private View tvGooglePlusView;

  public SocialLoginFragment_ViewBinding(final SocialLoginFragment target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.csl_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.loginGroup = Utils.findRequiredViewAsType(source, R.id.login_btn_group, "field 'loginGroup'", Group.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_facebook_single, "field 'tvFbLoginSingle' and method 'onBtnClick'");
    target.tvFbLoginSingle = Utils.castView(view, R.id.tv_facebook_single, "field 'tvFbLoginSingle'", TextView.class);
    tvFbLoginSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The tv_facebook and tv_google_plus views are bound for clicks only and stored in no fragment
    // field, so these two local fields are the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.tv_facebook, "method 'onBtnClick'");
    tvFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_google_plus, "method 'onBtnClick'");
    tvGooglePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  /**
   * Clears the fragment's three fields and then all three listeners; a null target means unbind
   * already ran.
   */
  @Override
  public void unbind() {
    SocialLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.loginGroup = null;
    target.tvFbLoginSingle = null;

    tvFbLoginSingleView.setOnClickListener(null);
    tvFbLoginSingleView = null;
    tvFacebookView.setOnClickListener(null);
    tvFacebookView = null;
    tvGooglePlusView.setOnClickListener(null);
    tvGooglePlusView = null;
  }
}

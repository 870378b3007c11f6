/*
 * Binds the login fragment's Facebook login button, Facebook image and Google Plus button by
 * resource id when constructed. unbind() nulls those same three fields so the fragment stops
 * holding the views.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.valvato.app.rosegal.R;

public class GoogleFacebookLoginFragment_ViewBinding implements Unbinder {
  private GoogleFacebookLoginFragment target;

  @UiThread
  public GoogleFacebookLoginFragment_ViewBinding(GoogleFacebookLoginFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // type, so the layout must contain all three.
    target.btnFacebook = Utils.findRequiredViewAsType(source, R.id.btn_facebook, "field 'btnFacebook'", LoginButton.class);
    target.imgFacebook = Utils.findRequiredViewAsType(source, R.id.img_facebook, "field 'imgFacebook'", ImageView.class);
    target.btnGooglePlus = Utils.findRequiredViewAsType(source, R.id.btn_google_plus, "field 'btnGooglePlus'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleFacebookLoginFragment target = this.target;
    // The target is cleared before the fields are, so a second unbind() call throws here instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFacebook = null;
    target.imgFacebook = null;
    target.btnGooglePlus = null;
  }
}

/*
 * Connects MainActivity's view fields to views found by id under the given root, and clears them
 * again in unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which throws an
 * exception naming the field when the view is missing or has another type.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.view.MainToolbar;
import com.valvato.app.rosegal.view.Navigation;
import com.rosegal.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'mFlContainer'", FrameLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigation'", Navigation.class);
    target.mTvEnvironment = Utils.findRequiredViewAsType(source, R.id.app_net_environment, "field 'mTvEnvironment'", TextView.class);
    // This id comes from com.im.sdk's R class, not from the app's.
    target.toolbar = Utils.findRequiredViewAsType(source, com.im.sdk.R.id.toolbar, "field 'toolbar'", MainToolbar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a repeated call hits the guard
    // above.
    this.target = null;

    target.mFlContainer = null;
    target.drawer = null;
    target.navigation = null;
    target.mTvEnvironment = null;
    target.toolbar = null;
  }
}

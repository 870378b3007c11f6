/*
 * Connects WishlistFragment to its layout by looking up the swipe-refresh layout and the recycler
 * view in the source view and storing them in the fragment. unbind clears both fields again.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.R;

public class WishlistFragment_ViewBinding implements Unbinder {
  private WishlistFragment target;

  @UiThread
  public WishlistFragment_ViewBinding(WishlistFragment target, View source) {
    this.target = target;

    // Both lookups throw if an id is missing or the view has another type, so the constructor
    // fails instead of leaving a field null.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WishlistFragment target = this.target;
    // Calling unbind a second time throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}

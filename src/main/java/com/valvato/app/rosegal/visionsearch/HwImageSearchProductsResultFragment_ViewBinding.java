/*
 * Connects the fragment's RecyclerView and SwipeRefreshLayout fields to the views with matching
 * ids under the given root, and clears them again on unbind.
 */
package com.valvato.app.rosegal.visionsearch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.rosegal.R;

import butterknife.internal.Utils;

public class HwImageSearchProductsResultFragment_ViewBinding implements Unbinder {
  private HwImageSearchProductsResultFragment target;

  public HwImageSearchProductsResultFragment_ViewBinding(
      HwImageSearchProductsResultFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HwImageSearchProductsResultFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after they are released.
    target.mRecyclerView = null;
    target.mSwipeView = null;
  }
}

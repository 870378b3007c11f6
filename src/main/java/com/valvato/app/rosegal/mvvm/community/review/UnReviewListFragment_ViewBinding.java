/*
 * Connects UnReviewListFragment's swipe-refresh container and list to views found by id under the
 * given root, and nulls both on unbind. unbind may run once; a second call finds the fragment
 * reference null and throws IllegalStateException.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.rosegal.R;

import binding.ViewFinder;

public class UnReviewListFragment_ViewBinding implements Unbinder {
  private UnReviewListFragment fragment;

  public UnReviewListFragment_ViewBinding(UnReviewListFragment fragment, View source) {
    this.fragment = fragment;

    // Both use the typed lookup variant, so each field receives its declared class.
    fragment.mSwipeView = ViewFinder.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'", SwipeRefreshLayout.class);
    fragment.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UnReviewListFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mSwipeView = null;
    fragment.recyclerView = null;
  }
}

/*
 * Wires clicks on the tv_search view, through a debouncing listener, to
 * CountryFragment.onViewClick, and detaches them on unbind.
 */
package com.valvato.app.rosegal.country;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class CountryFragment_ViewBinding implements Unbinder {
  private CountryFragment target;

  private View searchView;

  public CountryFragment_ViewBinding(final CountryFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops its reference to the fragment, so the view no longer calls into
    // it.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}

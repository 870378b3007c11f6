/*
 * Connects HomeFragment's tab strip, pager and floating ad image by id from the root view, and
 * also loads a pixel size from resources into adHideEnd. unbind nulls only the three view fields;
 * adHideEnd is a plain number and keeps its value.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import binding.ViewFinder;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment fragment;

  public HomeFragment_ViewBinding(HomeFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mTabLayout = ViewFinder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    fragment.mHomeViewPager = ViewFinder.findRequiredView(source, R.id.viewpager, "field 'mHomeViewPager'", RtlViewPager.class);
    fragment.ivAd = ViewFinder.findRequiredView(source, R.id.iv_ad_float, "field 'ivAd'", ImageView.class);

    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current display
    // density, so the value depends on the device and is read once, at bind time.
    fragment.adHideEnd = context.getResources().getDimensionPixelSize(R.dimen.x125);
  }

  @Override
  public void unbind() {
    HomeFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mTabLayout = null;
    fragment.mHomeViewPager = null;
    fragment.ivAd = null;
  }
}

/*
 * Binds OrderHomeFragment's pager, tab layout and order_types string array from its layout and
 * resources, and releases the two views on unbind.
 */
package com.valvato.app.rosegal.order.fragment;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class OrderHomeFragment_ViewBinding implements Unbinder {
  private OrderHomeFragment target;

  public OrderHomeFragment_ViewBinding(OrderHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    Context context = source.getContext();
    target.orderTypes = context.getResources().getStringArray(R.array.order_types);
  }

  @Override
  public void unbind() {
    OrderHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared; orderTypes keeps its array after unbind.
    target.viewPager = null;
    target.mTabLayout = null;
  }
}

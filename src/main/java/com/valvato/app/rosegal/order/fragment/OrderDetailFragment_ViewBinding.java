/*
 * Connects five views of OrderDetailFragment's layout to its onBtnClick handler and undoes those
 * links on unbind. The constructor looks up each view by id, keeps it in a field and attaches a
 * debounced listener. unbind clears the listeners and fields, so it may run only once per binding.
 */
package com.valvato.app.rosegal.order.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  private OrderDetailFragment target;

  private View trackOrderView;

  private View copySnView;

  private View bannerView;

  private View helpView;

  private View editAddressView;

  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description when the id is missing,
    // so all five ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.tv_track_order, "method 'onBtnClick'");
    trackOrderView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until its reset is posted
    // to the main thread, so a fast double tap reaches onBtnClick once. All five views share
    // onBtnClick and pass the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy_sn, "method 'onBtnClick'");
    copySnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banner, "method 'onBtnClick'");
    bannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onBtnClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_address, "method 'onBtnClick'");
    editAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    trackOrderView.setOnClickListener(null);
    trackOrderView = null;
    copySnView.setOnClickListener(null);
    copySnView = null;
    bannerView.setOnClickListener(null);
    bannerView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    editAddressView.setOnClickListener(null);
    editAddressView = null;
  }
}

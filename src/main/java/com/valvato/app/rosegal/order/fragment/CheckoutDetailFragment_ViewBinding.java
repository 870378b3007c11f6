/*
 * Binds the checkout detail fragment's views by resource id and wires the place-order and reload
 * views to the fragment's single onClick. Those two clickable views are also kept in fields so
 * unbind() can detach their listeners. unbind() clears the fragment's view fields, removes both
 * listeners and throws on a second call. Construction and unbinding are marked for the UI thread.
 */
package com.valvato.app.rosegal.order.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class CheckoutDetailFragment_ViewBinding implements Unbinder {
  private CheckoutDetailFragment target;

  /**
   * Kept only so unbind() can remove the click listener. The fragment's own placeOrderButton field
   * is nulled separately.
   */
  private View placeOrderView;

  private View reloadView;

  @UiThread
  public CheckoutDetailFragment_ViewBinding(final CheckoutDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecycleView'", RecyclerView.class);
    target.orderPriceView = Utils.findRequiredViewAsType(source, R.id.order_price_view, "field 'orderPriceView'", LinearLayout.class);
    target.totalPriceTextView = Utils.findRequiredViewAsType(source, R.id.total_price_text_view, "field 'totalPriceTextView'", TextView.class);
    // The untyped view is looked up first because it is needed both for the typed field and for
    // attaching the listener.
    view = Utils.findRequiredView(source, R.id.place_order_button, "field 'placeOrderButton' and method 'onClick'");
    target.placeOrderButton = Utils.castView(view, R.id.place_order_button, "field 'placeOrderButton'", Button.class);
    placeOrderView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same onClick, which must tell the views apart by the View it
        // receives.
        target.onClick(p0);
      }
    });
    // The empty view is bound as a plain View, so it gets no type check.
    target.orderDetailEmptyView = Utils.findRequiredView(source, R.id.order_detail_empty_view, "field 'orderDetailEmptyView'");
    target.loadingDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_data_layout, "field 'loadingDataLayout'", LinearLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onClick'");
    target.tvReload = Utils.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.orderPriceView = null;
    target.totalPriceTextView = null;
    target.placeOrderButton = null;
    target.orderDetailEmptyView = null;
    target.loadingDataLayout = null;
    target.llNetworkError = null;
    target.tvReload = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment, which they
    // captured as target.
    placeOrderView.setOnClickListener(null);
    placeOrderView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}

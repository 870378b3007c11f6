/*
 * Connects an AddCartPromptDialog to its inflated layout using ButterKnife. The constructor finds
 * the content, to-cart and OK text views in the source view and stores them on the dialog. Clicks
 * on the to-cart and OK views are routed into the dialog's single onClick method. unbind may run
 * once; it clears those fields and detaches both click listeners.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class AddCartPromptDialog_ViewBinding implements Unbinder {
  private AddCartPromptDialog target;

  private View view824;

  private View view797;

  public AddCartPromptDialog_ViewBinding(final AddCartPromptDialog target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // findRequiredView throws if the id is absent; the view is also kept in view824 so unbind can
    // remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_to_cart, "field 'tvToCart' and method 'onClick'");
    target.tvToCart = Utils.castView(view, R.id.tv_to_cart, "field 'tvToCart'", TextView.class);
    view824 = view;
    // The debouncing listener suppresses rapid repeat clicks; both buttons call the same
    // target.onClick, so the dialog must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    view797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddCartPromptDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvToCart = null;
    target.tvOk = null;

    view824.setOnClickListener(null);
    view824 = null;
    view797.setOnClickListener(null);
    view797 = null;
  }
}

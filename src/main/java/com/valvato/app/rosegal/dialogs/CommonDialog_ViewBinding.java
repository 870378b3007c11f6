/*
 * Wires the four TextViews of a CommonDialog from a source view when constructed and clears them
 * in unbind. Every lookup is required, so a layout lacking any of the four ids fails at binding
 * time instead of later.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    target.tvTitle = ViewFinder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = ViewFinder.findRequiredView(source, R.id.tv_msg, "field 'tvMessage'", TextView.class);
    target.tvCancel = ViewFinder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = ViewFinder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonDialog target = this.target;
    // The target is cleared on the first call, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}

/*
 * Binds BuyAgainDialog's title, goods container, cancel and add-to-bag views by id, throwing if
 * any is missing or of the wrong type. unbind clears the same five fields and may run only once; a
 * second call throws.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class BuyAgainDialog_ViewBinding implements Unbinder {
  private BuyAgainDialog target;

  public BuyAgainDialog_ViewBinding(BuyAgainDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llGoodsItems = Utils.findRequiredViewAsType(source, R.id.ll_items, "field 'llGoodsItems'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // The view with id tv_add2bag is stored as tvConfirm, the field BuyAgainDialog wires to its
    // confirm action.
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_add2bag, "field 'tvConfirm'", TextView.class);
    target.llBtnLayout = Utils.findRequiredViewAsType(source, R.id.ll_btn_layout, "field 'llBtnLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BuyAgainDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llGoodsItems = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.llBtnLayout = null;
  }
}

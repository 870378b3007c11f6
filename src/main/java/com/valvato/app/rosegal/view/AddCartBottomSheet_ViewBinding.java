/*
 * Connects an add-to-cart sheet to its layout. The constructor looks up each view by id in source
 * and stores it in the sheet's fields. It routes focus changes of the quantity edit box to
 * onEditFocusChange, and clicks on the minus, plus, cart and add-to-cart views to onViewClick.
 * unbind undoes all of this by clearing those fields and listeners, and it may run only once per
 * binding, so the sheet's view fields are valid only between the constructor and unbind.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.sku2.RgSkuLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCartBottomSheet_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value here marks the binding as already released.
   */
  private AddCartBottomSheet target;

  /**
   * Every view that gets a listener is kept in its own member so unbind can detach that listener,
   * independent of the sheet's fields, which unbind nulls separately.
   */
  private View editQtyView;

  private View qtySubView;

  private View qtyAddView;

  private View flCartView;

  private View addToCartView;

  public AddCartBottomSheet_ViewBinding(final AddCartBottomSheet target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with a view of the given class; a missing or
    // mismatched view throws IllegalStateException quoting the description string, so the
    // constructor never leaves a required field null.
    target.clRootView = Utils.findRequiredViewAsType(source, R.id.cl_root_view, "field 'clRootView'", ConstraintLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_sku, "field 'nestedScrollView'", NestedScrollView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvSoldOut = Utils.findRequiredViewAsType(source, R.id.tv_sold_out, "field 'tvSoldOut'", TextView.class);
    target.tvSalePrice = Utils.findRequiredViewAsType(source, R.id.tv_sale_price, "field 'tvSalePrice'", TextView.class);
    target.tvMarketPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_price, "field 'tvMarketPrice'", TextView.class);
    target.tvPriceOff = Utils.findRequiredViewAsType(source, R.id.tv_price_off, "field 'tvPriceOff'", TextView.class);
    target.tvGiftLabel = Utils.findRequiredViewAsType(source, R.id.tv_gift_label, "field 'tvGiftLabel'", TextView.class);
    target.tvNewUserPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_new_user_label, "field 'tvNewUserPriceTips'", TextView.class);
    target.ivNewUserPriceTips = Utils.findRequiredViewAsType(source, R.id.iv_new_user, "field 'ivNewUserPriceTips'", ImageView.class);
    target.skuLayout = Utils.findRequiredViewAsType(source, R.id.skuLayout, "field 'skuLayout'", RgSkuLayout.class);
    target.groupAddCartCount = Utils.findRequiredViewAsType(source, R.id.group_add_cart_count, "field 'groupAddCartCount'", Group.class);
    target.tvQtyValue = Utils.findRequiredViewAsType(source, R.id.tv_qty_value, "field 'tvQtyValue'", TextView.class);
    // Views that also get listeners are found once, cast into the sheet's field, and stashed in a
    // member so unbind can reach them later.
    View view;
    view = Utils.findRequiredView(source, R.id.edit_qty, "field 'editQty' and method 'onEditFocusChange'");
    target.editQty = Utils.castView(view, R.id.edit_qty, "field 'editQty'", EditText.class);
    editQtyView = view;
    // Only the hasFocus flag reaches the sheet; the analytics agent is told about the view and
    // flag first.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      @Instrumented
      public void onFocusChange(View p0, boolean p1) {
        VdsAgent.onFocusChange(this,p0,p1);
        target.onEditFocusChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qty_sub, "field 'ivQtySub' and method 'onViewClick'");
    target.ivQtySub = Utils.castView(view, R.id.iv_qty_sub, "field 'ivQtySub'", ImageView.class);
    qtySubView = view;
    // The debouncing listener ignores a click that arrives while another debounced click is still
    // pending, so a fast double tap on a quantity button is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qty_add, "field 'ivQtyAdd' and method 'onViewClick'");
    target.ivQtyAdd = Utils.castView(view, R.id.iv_qty_add, "field 'ivQtyAdd'", ImageView.class);
    qtyAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The cart icon and add-to-cart button share onViewClick with the quantity buttons, so the
    // sheet must tell all four apart from the view it is passed.
    view = Utils.findRequiredView(source, R.id.fl_cart, "field 'flCart' and method 'onViewClick'");
    target.flCart = Utils.castView(view, R.id.fl_cart, "field 'flCart'", FrameLayout.class);
    flCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ivCart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'ivCart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onViewClick'");
    target.tvAddToCart = Utils.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'", TextView.class);
    addToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvCartBadge = Utils.findRequiredViewAsType(source, R.id.tv_cart_badge, "field 'tvCartBadge'", TextView.class);
    target.rushBuyTextView = Utils.findRequiredViewAsType(source, R.id.tv_rush_buy, "field 'rushBuyTextView'", RushBuyTextView.class);
    target.spiderGoodsTipsLayout = Utils.findRequiredViewAsType(source, R.id.spider_goods_tips, "field 'spiderGoodsTipsLayout'", SpiderGoodsTipsLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws instead of silently repeating the cleanup.
    AddCartBottomSheet target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Target fields are cleared before the listeners, so after this the sheet holds none of its
    // bound views.
    target.clRootView = null;
    target.nestedScrollView = null;
    target.llPic = null;
    target.tvGoodsName = null;
    target.tvSoldOut = null;
    target.tvSalePrice = null;
    target.tvMarketPrice = null;
    target.tvPriceOff = null;
    target.tvGiftLabel = null;
    target.tvNewUserPriceTips = null;
    target.ivNewUserPriceTips = null;
    target.skuLayout = null;
    target.groupAddCartCount = null;
    target.tvQtyValue = null;
    target.editQty = null;
    target.ivQtySub = null;
    target.ivQtyAdd = null;
    target.flCart = null;
    target.ivCart = null;
    target.tvAddToCart = null;
    target.tvCartBadge = null;
    target.rushBuyTextView = null;
    target.spiderGoodsTipsLayout = null;

    // Each anonymous listener captures the sheet, so removing them stops views that outlive the
    // binding from keeping the sheet reachable.
    editQtyView.setOnFocusChangeListener(null);
    editQtyView = null;
    qtySubView.setOnClickListener(null);
    qtySubView = null;
    qtyAddView.setOnClickListener(null);
    qtyAddView = null;
    flCartView.setOnClickListener(null);
    flCartView = null;
    addToCartView.setOnClickListener(null);
    addToCartView = null;
  }
}

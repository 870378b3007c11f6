/*
 * Connects a CartFragment to its layout. The constructor looks up each view by id in the given
 * root and stores it in the fragment's fields. It also attaches click listeners that forward the
 * clicked view to the fragment's onClick. Views with a listener are kept here as well so unbind
 * can detach them. unbind clears the fragment's view fields and these listeners, and works only
 * once per binding.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.CurrencyTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.rosegal.R;

public class CartFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private CartFragment target;

  /**
   * Each of the seven view fields here is kept only so unbind can remove its click listener.
   */
  private View viewIbPaypal;

  private View viewBtnCheckOut;

  private View viewCbSelectAll;

  private View viewTvGiftTip;

  private View viewFreeshipView;

  private View viewBtnConfirm;

  private View viewTvTopWishlist;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    // The string describes the binding to ViewFinder, and the class argument is the type the view
    // is cast to before assignment.
    target.ivTopBack = ViewFinder.findViewAsType(source, R.id.iv_top_back, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = ViewFinder.findViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.swipeView = ViewFinder.findViewAsType(source, R.id.swipeLayout, "field 'swipeView'", SwipeRefreshLayout.class);
    target.appBarLayout = ViewFinder.findViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.recyclerView = ViewFinder.findViewAsType(source, R.id.rv_cart_list, "field 'recyclerView'", RecyclerView.class);
    target.tvTotalLabel = ViewFinder.findViewAsType(source, R.id.tv_total, "field 'tvTotalLabel'", TextView.class);
    target.tvTotalPrice = ViewFinder.findViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", CurrencyTextView.class);
    View view;
    // For clickable views, lookup and cast are separate steps, so the same View can be stored on
    // the fragment and also kept here for unbind.
    view = ViewFinder.findView(source, R.id.ib_paypal, "field 'ibPaypal' and method 'onClick'");
    target.ibPaypal = ViewFinder.castView(view, R.id.ib_paypal, "field 'ibPaypal'", ImageButton.class);
    viewIbPaypal = view;
    // Every click listener here passes the clicked view to the fragment's single onClick method.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.btn_check_out, "field 'btnCheckOut' and method 'onClick'");
    target.btnCheckOut = ViewFinder.castView(view, R.id.btn_check_out, "field 'btnCheckOut'", Button.class);
    viewBtnCheckOut = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onClick'");
    target.cbSelectAll = ViewFinder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    viewCbSelectAll = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSave = ViewFinder.findViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvSavePrice = ViewFinder.findViewAsType(source, R.id.tv_save_price, "field 'tvSavePrice'", CurrencyTextView.class);
    view = ViewFinder.findView(source, R.id.tv_gift_tip, "field 'tvGiftTip' and method 'onClick'");
    target.tvGiftTip = ViewFinder.castView(view, R.id.tv_gift_tip, "field 'tvGiftTip'", TextView.class);
    viewTvGiftTip = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.freeship_view, "field 'freeShippingView' and method 'onClick'");
    // freeship_view is cast to FreeShippingView, the type of the fragment's field.
    target.freeShippingView = ViewFinder.castView(view, R.id.freeship_view, "field 'freeShippingView'", FreeShippingView.class);
    viewFreeshipView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    target.saveGroup = ViewFinder.findViewAsType(source, R.id.save_group, "field 'saveGroup'", Group.class);
    target.tvCouponTips = ViewFinder.findViewAsType(source, R.id.tv_coupon_tips, "field 'tvCouponTips'", TextView.class);
    target.cslGuide = ViewFinder.findViewAsType(source, R.id.csl_guide, "field 'cslGuide'", ConstraintLayout.class);
    target.tvGuideNewUserPrice = ViewFinder.findViewAsType(source, R.id.view_price_item, "field 'tvGuideNewUserPrice'", TextView.class);
    // btn_confirm and tv_top_wishlist are bound only for clicks; the fragment gets no field for
    // them.
    view = ViewFinder.findView(source, R.id.btn_confirm, "method 'onClick'");
    viewBtnConfirm = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_top_wishlist, "method 'onClick'");
    viewTvTopWishlist = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });

    Context context = source.getContext();
    // offsetTop is the x167 dimension converted to whole pixels for the current display.
    target.offsetTop = context.getResources().getDimensionPixelSize(R.dimen.x167);
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are, so the rest of this method works on the local
    // copy.
    this.target = null;

    // Dropping the fragment's view references lets those views be released once the layout is
    // gone.
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.swipeView = null;
    target.appBarLayout = null;
    target.recyclerView = null;
    target.tvTotalLabel = null;
    target.tvTotalPrice = null;
    target.ibPaypal = null;
    target.btnCheckOut = null;
    target.cbSelectAll = null;
    target.tvSave = null;
    target.tvSavePrice = null;
    target.tvGiftTip = null;
    target.freeShippingView = null;
    target.saveGroup = null;
    target.tvCouponTips = null;
    target.cslGuide = null;
    target.tvGuideNewUserPrice = null;

    // Listeners are removed from the kept views, which still hold them even after the fragment's
    // fields are nulled.
    viewIbPaypal.setOnClickListener(null);
    viewIbPaypal = null;
    viewBtnCheckOut.setOnClickListener(null);
    viewBtnCheckOut = null;
    viewCbSelectAll.setOnClickListener(null);
    viewCbSelectAll = null;
    viewTvGiftTip.setOnClickListener(null);
    viewTvGiftTip = null;
    viewFreeshipView.setOnClickListener(null);
    viewFreeshipView = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewTvTopWishlist.setOnClickListener(null);
    viewTvTopWishlist = null;
  }
}

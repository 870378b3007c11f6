/*
 * Binds Navigation's header views and eleven menu rows by id. The avatar, the nickname and every
 * row get a debounced click listener that calls Navigation.onClick, and the rows with their icons
 * and labels are collected into three parallel lists. unbind clears the fields and lists in
 * Navigation, removes all thirteen listeners, and throws if the binding was already released.
 * Navigation's view fields are therefore usable only between this constructor and unbind.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.rosegal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Navigation_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and null here means the bindings were already released.
   */
  private Navigation target;

  /**
   * One member per view given a click listener, kept so unbind can remove it; the eleven menu rows
   * have no single field in Navigation, so these are their only direct handles here.
   */
  private View imgHeadView;

  private View nickView;

  private View homeNavView;

  private View msgNavView;

  private View catNavView;

  private View cartNavView;

  private View styleNavView;

  private View orderNavView;

  private View wishlistNavView;

  private View couponsNavView;

  private View accountNavView;

  private View contactNavView;

  private View helpNavView;

  /**
   * source is the root searched by id; Navigation passes itself after inflating the drawer layout
   * into it.
   */
  public Navigation_ViewBinding(final Navigation target, View source) {
    this.target = target;

    // Lookups throw IllegalStateException when an id is missing from source or has the wrong type,
    // so every field set below is non-null once the constructor returns.
    target.navHead = Utils.findRequiredViewAsType(source, R.id.nav_head, "field 'navHead'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = Utils.castView(view, R.id.iv_img_head, "field 'imgHead'", ImageView.class);
    imgHeadView = view;
    // All thirteen click handlers funnel into Navigation.onClick, which tells the avatar, nickname
    // and rows apart by view id. Debouncing drops a click that arrives while another debounced
    // click is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'onClick'");
    target.tvNick = Utils.castView(view, R.id.tv_nick, "field 'tvNick'", TextView.class);
    nickView = view;
    // The nickname takes the avatar's path, and both reach onHeaderClicked once the drawer closes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Badge and label views get no listeners, so they need no stored member.
    target.tvCartNum = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'tvCartNum'", TextView.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'tvMsgNum'", TextView.class);
    target.tvHelpValue = Utils.findRequiredViewAsType(source, R.id.tv_help_value, "field 'tvHelpValue'", TextView.class);
    target.tvNewUser = Utils.findRequiredViewAsType(source, R.id.tv_new_users, "field 'tvNewUser'", TextView.class);
    // Menu rows bind only the click method; Navigation reaches these views through viewGroupList
    // below.
    view = Utils.findRequiredView(source, R.id.nav_home, "method 'onClick'");
    homeNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_msg, "method 'onClick'");
    msgNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_cat, "method 'onClick'");
    catNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_cart, "method 'onClick'");
    cartNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_style, "method 'onClick'");
    styleNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_order, "method 'onClick'");
    orderNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_wishlist, "method 'onClick'");
    wishlistNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_coupons, "method 'onClick'");
    couponsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_account, "method 'onClick'");
    accountNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_contact, "method 'onClick'");
    contactNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_help, "method 'onClick'");
    helpNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three lists follow the same home-to-help order, so index i in each refers to the same
    // menu entry, and Navigation relies on index 0 being the home row. Because each lookup throws
    // on a missing view, the null filter never drops an entry and every list has eleven items.
    target.viewGroupList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.nav_home, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_msg, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_cat, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_cart, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_style, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_order, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_wishlist, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_coupons, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_account, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_contact, "field 'viewGroupList'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.nav_help, "field 'viewGroupList'", ViewGroup.class));
    target.imageViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_cat, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_style, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_wishlist, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_coupons, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'imageViewList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'imageViewList'", ImageView.class));
    target.textViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_cat, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_cart, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_style, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_wishlist, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_coupons, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'textViewList'", TextView.class));
  }

  @Override
  public void unbind() {
    // Fails fast on a second call because target is cleared first.
    Navigation target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields are cleared before listeners are removed, so Navigation must not touch these views
    // after unbind; it unregisters from EventBus first to ensure that.
    target.navHead = null;
    target.imgHead = null;
    target.tvNick = null;
    target.tvCartNum = null;
    target.tvMsgNum = null;
    target.tvHelpValue = null;
    target.tvNewUser = null;
    // For the rows, only the lists are cleared, since Navigation keeps no other field for them.
    target.viewGroupList = null;
    target.imageViewList = null;
    target.textViewList = null;

    // Removing the listeners drops the anonymous classes that capture Navigation, so the views no
    // longer keep it reachable.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    nickView.setOnClickListener(null);
    nickView = null;
    homeNavView.setOnClickListener(null);
    homeNavView = null;
    msgNavView.setOnClickListener(null);
    msgNavView = null;
    catNavView.setOnClickListener(null);
    catNavView = null;
    cartNavView.setOnClickListener(null);
    cartNavView = null;
    styleNavView.setOnClickListener(null);
    styleNavView = null;
    orderNavView.setOnClickListener(null);
    orderNavView = null;
    wishlistNavView.setOnClickListener(null);
    wishlistNavView = null;
    couponsNavView.setOnClickListener(null);
    couponsNavView = null;
    accountNavView.setOnClickListener(null);
    accountNavView = null;
    contactNavView.setOnClickListener(null);
    contactNavView = null;
    helpNavView.setOnClickListener(null);
    helpNavView = null;
  }
}

/*
 * Binds the toolbar's child views, click handlers and pixel sizes onto a MainToolbar, and undoes
 * that binding later. The constructor finds each view by id under source and stores it on the
 * target. It gives four views a listener that forwards to target.onClick, and it reads three
 * dimension resources as pixel sizes. unbind() nulls the same fields and removes those four
 * listeners. It is meant to be called once after construction.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class MainToolbar_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), so a null target marks the bindings as already released.
   */
  private MainToolbar target;

  /**
   * The four clickable views are kept here only so unbind() can detach their listeners.
   */
  private View messageView;

  private View categoryView;

  private View searchView;

  private View cartView;

  public MainToolbar_ViewBinding(final MainToolbar target, View source) {
    this.target = target;

    // Reused for each clickable view, since each one is both stored on the target and given a
    // listener.
    View view;
    target.barrier = ViewFinder.findRequiredViewAsType(source, R.id.barrier, "field 'barrier'", ConstraintLayout.class);
    target.ivLogo = ViewFinder.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTopSearch = ViewFinder.findRequiredViewAsType(source, R.id.iv_top_search, "field 'ivTopSearch'", ImageView.class);
    target.tvTopSearch = ViewFinder.findRequiredViewAsType(source, R.id.tv_top_search, "field 'tvTopSearch'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.fl_message, "field 'flMessage' and method 'onClick'");
    // Stored as a plain View with no cast, unlike the other three clickable views, which go
    // through castView.
    target.flMessage = view;
    messageView = view;
    // Each listener passes the clicked view to the one shared target.onClick, so that single
    // handler serves all four views.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.fl_top_category, "field 'flCategory' and method 'onClick'");
    target.flCategory = ViewFinder.castView(view, R.id.fl_top_category, "field 'flCategory'", FrameLayout.class);
    categoryView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.fl_top_search, "field 'flSearch' and method 'onClick'");
    target.flSearch = ViewFinder.castView(view, R.id.fl_top_search, "field 'flSearch'", FrameLayout.class);
    searchView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cart_badge, "field 'cartBadgeView' and method 'onClick'");
    target.cartBadgeView = ViewFinder.castView(view, R.id.cart_badge, "field 'cartBadgeView'", CartBadgeView.class);
    cartView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vUnReadMessageTips = ViewFinder.findRequiredViewAsType(source, R.id.v_message_tips, "field 'vUnReadMessageTips'", TextView.class);

    // getDimensionPixelSize turns each dimension resource into a whole pixel count for the current
    // display.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.tvSearchDimen = res.getDimensionPixelSize(R.dimen.x46);
    target.tvSearchMaxDimen = res.getDimensionPixelSize(R.dimen.x436);
    target.moveDimen = res.getDimensionPixelSize(R.dimen.x360);
  }

  @Override
  public void unbind() {
    MainToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before clearing means a second unbind() call hits the guard above instead
    // of running twice.
    this.target = null;

    target.barrier = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.ivTopSearch = null;
    target.tvTopSearch = null;
    target.flMessage = null;
    target.flCategory = null;
    target.flSearch = null;
    target.cartBadgeView = null;
    target.vUnReadMessageTips = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer reach it.
    messageView.setOnClickListener(null);
    messageView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    cartView.setOnClickListener(null);
    cartView = null;
  }
}

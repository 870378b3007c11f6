/*
 * Wires a GoodsItemView to its inflated layout. The constructor finds each required child by id,
 * casts it and stores it in the target's fields, attaches click listeners that all forward to
 * target.click, and reads two dimension sizes. unbind reverses this once: it clears the target's
 * fields, detaches the listeners and drops its own references. The binder keeps the raw clickable
 * views in its own fields because unbind needs them after the target's fields are cleared, and
 * because the four thumbnails have no single field of their own.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.valvato.app.rosegal.view.CurrencyTextView;
import com.rosegal.R;

import binding.ViewClickListener;
import binding.ViewFinder;

public class GoodsItemView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind. A null value marks the binding as
   * released.
   */
  private GoodsItemView target;

  /**
   * These fields hold raw references to each click-wired view, kept so unbind can remove their
   * listeners.
   */
  private View imgClickView;

  private View similarView;

  private View checkView;

  private View buyView;

  private View delView;

  private View ivOneView;

  private View ivTwoView;

  private View ivThreeView;

  private View ivFourView;

  /**
   * Expects the root view of GoodsItemView's layout. Every lookup here is of a required view.
   */
  public GoodsItemView_ViewBinding(GoodsItemView target, View view) {
    this.target = target;

    target.csl = ViewFinder.findRequiredViewAsType(view, R.id.csl, "field 'csl'", ConstraintLayout.class);
    target.cslRush = ViewFinder.findRequiredViewAsType(view, R.id.csl_rush, "field 'cslRush'", ConstraintLayout.class);
    target.tvRush = ViewFinder.findRequiredViewAsType(view, R.id.tv_rush, "field 'tvRush'", GoodsItemRushBuyTextView.class);
    // Finding the view and casting it are separate steps. This keeps the uncast View for unbind
    // while the field receives the ImageView.
    target.img = ViewFinder.castView(imgClickView = ViewFinder.findRequiredView(view, R.id.iv_img, "field 'img' and method 'click'"), R.id.iv_img, "field 'img'", ImageView.class);
    imgClickView.setOnClickListener(new ViewClickListener() {
      // All wired views share target.click, which receives the clicked view itself.
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.tvSale = ViewFinder.findRequiredViewAsType(view, R.id.tv_sale, "field 'tvSale'", TextView.class);
    target.tvLeftNum = ViewFinder.findRequiredViewAsType(view, R.id.tv_left_num, "field 'tvLeftNum'", TextView.class);
    target.tvLabel = ViewFinder.findRequiredViewAsType(view, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.ivAtomsphere = ViewFinder.findRequiredViewAsType(view, R.id.iv_atomsphere, "field 'ivAtomsphere'", ImageView.class);
    target.tvDisable = ViewFinder.findRequiredViewAsType(view, R.id.tv_disable, "field 'tvDisable'", TextView.class);
    target.tvSimilar = ViewFinder.castView(similarView = ViewFinder.findRequiredView(view, R.id.tv_similar, "field 'tvSimilar' and method 'click'"), R.id.tv_similar, "field 'tvSimilar'", TextView.class);
    similarView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.ivCheck = ViewFinder.castView(checkView = ViewFinder.findRequiredView(view, R.id.iv_check, "field 'ivCheck' and method 'click'"), R.id.iv_check, "field 'ivCheck'", ImageView.class);
    checkView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.ivBuy = ViewFinder.castView(buyView = ViewFinder.findRequiredView(view, R.id.iv_buy, "field 'ivBuy' and method 'click'"), R.id.iv_buy, "field 'ivBuy'", ImageView.class);
    buyView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.ivDel = ViewFinder.castView(delView = ViewFinder.findRequiredView(view, R.id.iv_del, "field 'ivDel' and method 'click'"), R.id.iv_del, "field 'ivDel'", ImageView.class);
    delView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.tvPrice = ViewFinder.findRequiredViewAsType(view, R.id.tv_price, "field 'tvPrice'", CurrencyTextView.class);
    target.tvMarket = ViewFinder.findRequiredViewAsType(view, R.id.tv_market, "field 'tvMarket'", CurrencyTextView.class);
    // This field and ivDesignTag are bound as plain View with no cast, so any view type works for
    // these ids.
    target.cslNewUserPrice = ViewFinder.findRequiredView(view, R.id.ll_new_user_price_label, "field 'cslNewUserPrice'");
    target.tvNewUserPrice = ViewFinder.findRequiredViewAsType(view, R.id.tv_new_user_price, "field 'tvNewUserPrice'", TextView.class);
    target.ivDesignTag = ViewFinder.findRequiredView(view, R.id.iv_my_design_tag, "field 'ivDesignTag'");
    // The four thumbnails are wired for clicks here without a field. They are looked up again
    // below as BorderImageView for the list.
    ivOneView = ViewFinder.findRequiredView(view, R.id.iv_one, "method 'click'");
    ivOneView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    ivTwoView = ViewFinder.findRequiredView(view, R.id.iv_two, "method 'click'");
    ivTwoView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    ivThreeView = ViewFinder.findRequiredView(view, R.id.iv_three, "method 'click'");
    ivThreeView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    ivFourView = ViewFinder.findRequiredView(view, R.id.iv_four, "method 'click'");
    ivFourView.setOnClickListener(new ViewClickListener() {
      @Override public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // Collects the thumbnails in the order one, two, three, four, each looked up again and cast to
    // BorderImageView, through ViewFinder.listFilteringNull.
    target.imageViewList = ViewFinder.listFilteringNull(new BorderImageView[]{ViewFinder.findRequiredViewAsType(view, R.id.iv_one, "field 'imageViewList'", BorderImageView.class), ViewFinder.findRequiredViewAsType(view, R.id.iv_two, "field 'imageViewList'", BorderImageView.class), ViewFinder.findRequiredViewAsType(view, R.id.iv_three, "field 'imageViewList'", BorderImageView.class), ViewFinder.findRequiredViewAsType(view, R.id.iv_four, "field 'imageViewList'", BorderImageView.class)});

    Context context = view.getContext();
    Resources res = context.getResources();
    // Pixel sizes are read once at bind time from the view's own resources, so the target can use
    // them without further lookups.
    target.x14 = res.getDimensionPixelSize(R.dimen.x14);
    target.x12 = res.getDimensionPixelSize(R.dimen.x12);
  }

  @Override
  public void unbind() {
    GoodsItemView target = this.target;
    // Because target is cleared on the next line, a second unbind throws instead of touching the
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the target drop its hold on the released layout.
    target.csl = null;
    target.cslRush = null;
    target.tvRush = null;
    target.img = null;
    target.tvSale = null;
    target.tvLeftNum = null;
    target.tvLabel = null;
    target.ivAtomsphere = null;
    target.tvDisable = null;
    target.tvSimilar = null;
    target.ivCheck = null;
    target.ivBuy = null;
    target.ivDel = null;
    target.tvPrice = null;
    target.tvMarket = null;
    target.cslNewUserPrice = null;
    target.tvNewUserPrice = null;
    target.ivDesignTag = null;
    target.imageViewList = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls back
    // into the target.
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    similarView.setOnClickListener(null);
    similarView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    delView.setOnClickListener(null);
    delView = null;
    ivOneView.setOnClickListener(null);
    ivOneView = null;
    ivTwoView.setOnClickListener(null);
    ivTwoView = null;
    ivThreeView.setOnClickListener(null);
    ivThreeView = null;
    ivFourView.setOnClickListener(null);
    ivFourView = null;
  }
}

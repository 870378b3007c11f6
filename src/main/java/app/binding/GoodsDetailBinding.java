/*
 * Binds the goods detail layout to typed fields, among them custom widgets for the wish toggle,
 * the goods image, the rating header and the shop price. bind makes fourteen id lookups in a fixed
 * order plus one cast of the root. Each lookup must succeed, and the first failure throws a
 * NullPointerException carrying that id's resource name. The returned object only holds references
 * and changes no view.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.imageloader.widget.RatioImageView;
import com.valvato.app.rosegal.mvvm.community.review.GoodsDetailRatingItemView;
import com.valvato.app.rosegal.view.CurrencyTextView;
import com.valvato.app.rosegal.view.WishAnimateView;
import com.google.android.material.appbar.AppBarLayout;
import com.rosegal.R;

public final class GoodsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CheckBox cbOnlyThisItem;

  @NonNull
  public final ConstraintLayout cslBottom;

  @NonNull
  public final ConstraintLayout cslFilter;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flTypeAll;

  @NonNull
  public final FrameLayout flTypePhoto;

  @NonNull
  public final WishAnimateView ivCollect;

  @NonNull
  public final RatioImageView ivGoods;

  @NonNull
  public final GoodsDetailRatingItemView ratingHeader;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout rootAlias;

  @NonNull
  public final TextView tvAddCart;

  @NonNull
  public final CurrencyTextView tvShopPrice;

  @NonNull
  public final TextView tvSort;

  /**
   * Declared as a TextView, so whatever view carries v_line must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView vLine;

  /**
   * Private constructor: bind is the only caller, and it has checked every argument for null.
   */
  private GoodsDetailBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CheckBox cbOnlyThisItem, @NonNull ConstraintLayout cslBottom,
      @NonNull ConstraintLayout cslFilter, @NonNull FrameLayout flContainer,
      @NonNull FrameLayout flTypeAll, @NonNull FrameLayout flTypePhoto,
      @NonNull WishAnimateView ivCollect, @NonNull RatioImageView ivGoods,
      @NonNull GoodsDetailRatingItemView ratingHeader, @NonNull LinearLayout rootAlias,
      @NonNull TextView tvAddCart, @NonNull CurrencyTextView tvShopPrice, @NonNull TextView tvSort,
      @NonNull TextView vLine) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cbOnlyThisItem = cbOnlyThisItem;
    this.cslBottom = cslBottom;
    this.cslFilter = cslFilter;
    this.flContainer = flContainer;
    this.flTypeAll = flTypeAll;
    this.flTypePhoto = flTypePhoto;
    this.ivCollect = ivCollect;
    this.ivGoods = ivGoods;
    this.ratingHeader = ratingHeader;
    this.rootAlias = rootAlias;
    this.tvAddCart = tvAddCart;
    this.tvShopPrice = tvShopPrice;
    this.tvSort = tvSort;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar;
      // findChildViewById is generic, so each assignment casts to the declared type. A view of the
      // wrong class throws ClassCastException instead of producing the missing-view message.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cb_only_this_item;
      CheckBox cbOnlyThisItem = ViewBindings.findChildViewById(rootView, id);
      if (cbOnlyThisItem == null) {
        break missingId;
      }

      id = R.id.csl_bottom;
      ConstraintLayout cslBottom = ViewBindings.findChildViewById(rootView, id);
      if (cslBottom == null) {
        break missingId;
      }

      id = R.id.csl_filter;
      ConstraintLayout cslFilter = ViewBindings.findChildViewById(rootView, id);
      if (cslFilter == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_type_all;
      FrameLayout flTypeAll = ViewBindings.findChildViewById(rootView, id);
      if (flTypeAll == null) {
        break missingId;
      }

      id = R.id.fl_type_photo;
      FrameLayout flTypePhoto = ViewBindings.findChildViewById(rootView, id);
      if (flTypePhoto == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      // WishAnimateView, RatioImageView, GoodsDetailRatingItemView and CurrencyTextView must be
      // the views' actual classes in the layout, or the cast at their assignment fails.
      WishAnimateView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_goods;
      RatioImageView ivGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivGoods == null) {
        break missingId;
      }

      id = R.id.rating_header;
      GoodsDetailRatingItemView ratingHeader = ViewBindings.findChildViewById(rootView, id);
      if (ratingHeader == null) {
        break missingId;
      }

      // The root is cast only after ten lookups, so a wrong root type surfaces only once those ten
      // views exist.
      LinearLayout rootAlias = (LinearLayout) rootView;

      id = R.id.tv_add_cart;
      TextView tvAddCart = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCart == null) {
        break missingId;
      }

      id = R.id.tv_shop_price;
      CurrencyTextView tvShopPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShopPrice == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.v_line;
      // v_line is the last lookup. Passing it means all fourteen children were found, and the
      // constructor receives them together with the root and its alias.
      TextView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new GoodsDetailBinding((LinearLayout) rootView, appBar, cbOnlyThisItem, cslBottom,
          cslFilter, flContainer, flTypeAll, flTypePhoto, ivCollect, ivGoods, ratingHeader,
          rootAlias, tvAddCart, tvShopPrice, tvSort, vLine);
    }
    // Runs only after a break, using the id being searched when the lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

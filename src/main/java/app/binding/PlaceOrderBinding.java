/*
 * Binds the order placement layout: a root ConstraintLayout plus eleven descendants looked up by
 * id, covering the action button and its frame, the scroll area, two price panels, several price
 * texts and the item list. bind resolves them in a fixed order and stops at the first absent id,
 * throwing with that id's resource name, so a successful call guarantees every field is set.
 * getRoot and rootContainer return the same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class PlaceOrderBinding implements ViewBinding {
  /**
   * Backs getRoot and is the same object as rootContainer.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final FrameLayout placeOrderFrame;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A ConstraintLayout despite its name. It is found by id order_price_scroll, and a view of
   * another type under that id fails the implicit cast at assignment.
   */
  @NonNull
  public final ConstraintLayout orderPriceScroll;

  @NonNull
  public final ConstraintLayout orderPriceView;

  @NonNull
  public final Button placeOrderButton;

  @NonNull
  public final TextView couponPriceText;

  @NonNull
  public final TextView pointsPriceText;

  @NonNull
  public final TextView bottomCouponText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView totalPriceText;

  @NonNull
  public final TextView totalPriceLeftText;

  private PlaceOrderBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout rootContainer, @NonNull FrameLayout placeOrderFrame,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout orderPriceScroll,
      @NonNull ConstraintLayout orderPriceView, @NonNull Button placeOrderButton,
      @NonNull TextView couponPriceText, @NonNull TextView pointsPriceText,
      @NonNull TextView bottomCouponText, @NonNull RecyclerView recyclerView,
      @NonNull TextView totalPriceText, @NonNull TextView totalPriceLeftText) {
    this.root = root;
    this.rootContainer = rootContainer;
    this.placeOrderFrame = placeOrderFrame;
    this.scrollView = scrollView;
    this.orderPriceScroll = orderPriceScroll;
    this.orderPriceView = orderPriceView;
    this.placeOrderButton = placeOrderButton;
    this.couponPriceText = couponPriceText;
    this.pointsPriceText = pointsPriceText;
    this.bottomCouponText = bottomCouponText;
    this.recyclerView = recyclerView;
    this.totalPriceText = totalPriceText;
    this.totalPriceLeftText = totalPriceLeftText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a ConstraintLayout. The cast runs before any lookup, so a root of another
   * type fails at once with ClassCastException and no child is searched.
   */
  @NonNull
  public static PlaceOrderBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // Each lookup searches all descendants, not just direct children, and returns null when no
      // view has the id.
      FrameLayout placeOrderFrame = ViewBindings.findChildViewById(rootView, R.id.fl_place_btn);
      if (placeOrderFrame == null) {
        id = R.id.fl_place_btn;
        break missingId;
      }

      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.nestedScrollView);
      if (scrollView == null) {
        id = R.id.nestedScrollView;
        break missingId;
      }

      ConstraintLayout orderPriceScroll = ViewBindings.findChildViewById(rootView, R.id.order_price_scroll);
      if (orderPriceScroll == null) {
        id = R.id.order_price_scroll;
        break missingId;
      }

      ConstraintLayout orderPriceView = ViewBindings.findChildViewById(rootView, R.id.order_price_view);
      if (orderPriceView == null) {
        id = R.id.order_price_view;
        break missingId;
      }

      Button placeOrderButton = ViewBindings.findChildViewById(rootView, R.id.place_order_button);
      if (placeOrderButton == null) {
        id = R.id.place_order_button;
        break missingId;
      }

      // Coupon, points and bottom coupon texts are checked one after another, so when several are
      // absent only the first, price_view_coupon, is reported.
      TextView couponPriceText = ViewBindings.findChildViewById(rootView, R.id.price_view_coupon);
      if (couponPriceText == null) {
        id = R.id.price_view_coupon;
        break missingId;
      }

      TextView pointsPriceText = ViewBindings.findChildViewById(rootView, R.id.price_view_points);
      if (pointsPriceText == null) {
        id = R.id.price_view_points;
        break missingId;
      }

      TextView bottomCouponText = ViewBindings.findChildViewById(rootView, R.id.r_bot_coupon);
      if (bottomCouponText == null) {
        id = R.id.r_bot_coupon;
        break missingId;
      }

      // The id recyclerview is only required to be unique within this subtree, which is all the
      // lookup searches.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerview);
      if (recyclerView == null) {
        id = R.id.recyclerview;
        break missingId;
      }

      TextView totalPriceText = ViewBindings.findChildViewById(rootView, R.id.total_price_text_view);
      if (totalPriceText == null) {
        id = R.id.total_price_text_view;
        break missingId;
      }

      // The last check. Reaching the constructor below means all eleven lookups returned a view.
      TextView totalPriceLeftText = ViewBindings.findChildViewById(rootView, R.id.total_price_text_view_left);
      if (totalPriceLeftText == null) {
        id = R.id.total_price_text_view_left;
        break missingId;
      }

      // rootView is passed twice, once as the root behind getRoot and once as rootContainer.
      return new PlaceOrderBinding((ConstraintLayout) rootView, rootContainer, placeOrderFrame,
          scrollView, orderPriceScroll, orderPriceView, placeOrderButton, couponPriceText,
          pointsPriceText, bottomCouponText, recyclerView, totalPriceText, totalPriceLeftText);
    }
    // The message carries the resource name rather than the integer. A missing button, for
    // example, yields a name ending in id/place_order_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

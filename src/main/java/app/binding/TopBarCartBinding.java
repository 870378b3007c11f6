/*
 * Binds a top bar layout rooted in a ConstraintLayout, exposing a cart badge, three ImageViews and
 * two TextViews as final fields. bind looks each child up under the root in field order and stops
 * at the first one missing, reporting it by resource name. Otherwise it hands every view to the
 * private constructor, so a bound instance never holds a null view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.CartBadgeView;
import com.rosegal.R;

public final class TopBarCartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CartBadgeView cartBadge;

  /**
   * Same object as the root returned by getRoot; bind assigns it from the cast of the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView topBarLeftImageView;

  @NonNull
  public final TextView topBarModuleNameTextView;

  @NonNull
  public final TextView topBarRightButton;

  private TopBarCartBinding(@NonNull ConstraintLayout rootView, @NonNull CartBadgeView cartBadge,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imgAdd,
      @NonNull ImageView ivShare, @NonNull ImageView topBarLeftImageView,
      @NonNull TextView topBarModuleNameTextView, @NonNull TextView topBarRightButton) {
    this.rootView = rootView;
    this.cartBadge = cartBadge;
    this.contentLayout = contentLayout;
    this.imgAdd = imgAdd;
    this.ivShare = ivShare;
    this.topBarLeftImageView = topBarLeftImageView;
    this.topBarModuleNameTextView = topBarModuleNameTextView;
    this.topBarRightButton = topBarRightButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarCartBinding bind(@NonNull View rootView) {
    int id;
    // Any break out of this block lands on the throw after it. id is reassigned before each
    // lookup, so the message names the view that failed; for example, a layout without iv_share
    // puts that view's full resource name into the NullPointerException.
    missingId: {
      id = R.id.cart_badge;
      CartBadgeView cartBadge = ViewBindings.findChildViewById(rootView, R.id.cart_badge);
      if (cartBadge == null) {
        break missingId;
      }

      // This cast runs after the cart_badge lookup, so a layout missing that child reports the
      // missing ID even when the root has the wrong type. Otherwise a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, R.id.img_add);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, R.id.iv_share);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.top_bar_left_image_view;
      ImageView topBarLeftImageView = ViewBindings.findChildViewById(rootView, R.id.top_bar_left_image_view);
      if (topBarLeftImageView == null) {
        break missingId;
      }

      id = R.id.top_bar_module_name_text_view;
      TextView topBarModuleNameTextView = ViewBindings.findChildViewById(rootView, R.id.top_bar_module_name_text_view);
      if (topBarModuleNameTextView == null) {
        break missingId;
      }

      id = R.id.top_bar_right_button;
      TextView topBarRightButton = ViewBindings.findChildViewById(rootView, R.id.top_bar_right_button);
      if (topBarRightButton == null) {
        break missingId;
      }

      return new TopBarCartBinding((ConstraintLayout) rootView, cartBadge, contentLayout, imgAdd,
          ivShare, topBarLeftImageView, topBarModuleNameTextView, topBarRightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

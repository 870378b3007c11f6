/*
 * Holds the typed child views of one cart popup row. inflate builds the row from its layout,
 * optionally attaches it, then hands it to bind. bind looks up each required child by id under the
 * root and either returns a binding holding all of them or throws naming the first id it could not
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.imageloader.widget.RatioImageView;
import com.rosegal.R;
import com.valvato.app.rosegal.view.CurrencyTextView;

/**
 * View binding of layout cart_smart_popup_item: one goods row of the cart's upsell popup.
 */
public final class CartSmartPopupItemBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addToCart;

  @NonNull
  public final RatioImageView image;

  @NonNull
  public final TextView marketPrice;

  @NonNull
  public final CurrencyTextView shopPrice;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSoldOut;

  /**
   * Private, so a binding only comes from bind, after every view was found.
   */
  private CartSmartPopupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView addToCart,
      @NonNull RatioImageView image, @NonNull TextView marketPrice, @NonNull CurrencyTextView shopPrice,
      @NonNull TextView title, @NonNull TextView tvSoldOut) {
    this.rootView = rootView;
    this.addToCart = addToCart;
    this.image = image;
    this.marketPrice = marketPrice;
    this.shopPrice = shopPrice;
    this.title = title;
    this.tvSoldOut = tvSoldOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartSmartPopupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the row itself rather than parent. When
    // attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.cart_smart_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartSmartPopupItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a miss it holds the id that failed and feeds the
    // error message.
    int id = R.id.add_to_cart;
    TextView addToCart = ViewBindings.findChildViewById(rootView, id);
    if (addToCart != null) {
      id = R.id.image;
      RatioImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image != null) {
        id = R.id.market_price;
        TextView marketPrice = ViewBindings.findChildViewById(rootView, id);
        if (marketPrice != null) {
          id = R.id.shop_price;
          CurrencyTextView shopPrice = ViewBindings.findChildViewById(rootView, id);
          if (shopPrice != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              id = R.id.tv_sold_out;
              TextView tvSoldOut = ViewBindings.findChildViewById(rootView, id);
              if (tvSoldOut != null) {
                // The cast assumes the layout's root is a LinearLayout; any other root fails here
                // with a class cast error.
                return new CartSmartPopupItemBinding((LinearLayout) rootView, addToCart, image, marketPrice, shopPrice, title, tvSoldOut);
              }
            }
          }
        }
      }
    }
    // Reached only after a lookup returned null; lookups after the failed one are not tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

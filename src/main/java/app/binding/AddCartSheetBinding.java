/*
 * Declares the typed view holder for the add-to-cart sheet layout. It has one final field per
 * view, and a subclass pulls those views out of the inflated hierarchy and hands them to the
 * protected constructor. The static inflate methods inflate that layout through the data-binding
 * runtime and cast the result to this type, so callers get every view without looking any up. The
 * class exposes views only and declares no binding variables.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fz.multistateview.MultiStateView;
import com.valvato.app.rosegal.view.SpiderGoodsTipsLayout;
import com.valvato.app.rosegal.view.sku2.SkuLayout;

public abstract class AddCartSheetBinding extends ViewDataBinding {
  /**
   * Despite its name, this is not the binding's root. The subclass fills it from slot 1 of its
   * mapping (cl_root_view), while the root is stateView.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerPop;

  @NonNull
  public final EditText editQty;

  @NonNull
  public final FrameLayout cartFrame;

  @NonNull
  public final Group addCartCountGroup;

  @NonNull
  public final HorizontalScrollView picScroll;

  @NonNull
  public final ImageView newUserIcon;

  @NonNull
  public final ImageView qtyAddIcon;

  @NonNull
  public final ImageView qtySubIcon;

  @NonNull
  public final ImageView cartIcon;

  @NonNull
  public final LinearLayout picLayout;

  /**
   * Filled from slot 0 by the subclass, which is the inflated root itself.
   */
  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final NestedScrollView skuScrollView;

  @NonNull
  public final SkuLayout skuLayout;

  @NonNull
  public final SpiderGoodsTipsLayout spiderTipsLayout;

  @NonNull
  public final TextView addToCartText;

  @NonNull
  public final TextView cartBadgeText;

  @NonNull
  public final TextView giftLabel;

  @NonNull
  public final TextView goodsNameText;

  @NonNull
  public final TextView marketPriceText;

  @NonNull
  public final TextView newUserLabel;

  @NonNull
  public final TextView priceOffText;

  @NonNull
  public final TextView qtyLabel;

  @NonNull
  public final TextView qtyValueText;

  @NonNull
  public final com.valvato.app.rosegal.view.RushBuyTextView rushBuyText;

  @NonNull
  public final TextView salePriceText;

  @NonNull
  public final TextView soldOutText;

  /**
   * Stores views the subclass has already resolved. There are eleven TextView parameters, so the
   * call must match this order exactly: swapping two of them still compiles but wires the wrong
   * view into a field.
   */
  protected AddCartSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootView, View dividerPop, EditText editQty,
      FrameLayout cartFrame, Group addCartCountGroup, HorizontalScrollView picScroll,
      ImageView newUserIcon, ImageView qtyAddIcon, ImageView qtySubIcon, ImageView cartIcon,
      LinearLayout picLayout, MultiStateView stateView, NestedScrollView skuScrollView,
      SkuLayout skuLayout, SpiderGoodsTipsLayout spiderTipsLayout, TextView addToCartText,
      TextView cartBadgeText, TextView giftLabel, TextView goodsNameText,
      TextView marketPriceText, TextView newUserLabel, TextView priceOffText, TextView qtyLabel,
      TextView qtyValueText, com.valvato.app.rosegal.view.RushBuyTextView rushBuyText,
      TextView salePriceText, TextView soldOutText) {
    // _localFieldCount sizes the runtime's table of observed fields, and the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.dividerPop = dividerPop;
    this.editQty = editQty;
    this.cartFrame = cartFrame;
    this.addCartCountGroup = addCartCountGroup;
    this.picScroll = picScroll;
    this.newUserIcon = newUserIcon;
    this.qtyAddIcon = qtyAddIcon;
    this.qtySubIcon = qtySubIcon;
    this.cartIcon = cartIcon;
    this.picLayout = picLayout;
    this.stateView = stateView;
    this.skuScrollView = skuScrollView;
    this.skuLayout = skuLayout;
    this.spiderTipsLayout = spiderTipsLayout;
    this.addToCartText = addToCartText;
    this.cartBadgeText = cartBadgeText;
    this.giftLabel = giftLabel;
    this.goodsNameText = goodsNameText;
    this.marketPriceText = marketPriceText;
    this.newUserLabel = newUserLabel;
    this.priceOffText = priceOffText;
    this.qtyLabel = qtyLabel;
    this.qtyValueText = qtyValueText;
    this.rushBuyText = rushBuyText;
    this.salePriceText = salePriceText;
    this.soldOutText = soldOutText;
  }

  @NonNull
  public static AddCartSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which is null unless the app has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddCartSheetBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // The parent is null and attachToParent is false, so the returned root is not added to any
    // container and the caller must place it. The cast holds only if the runtime maps this layout
    // to a subclass of this type.
    return (AddCartSheetBinding) ViewDataBinding.inflateInternal(inflater,
        com.rosegal.R.layout.pop_goods_details_select1, null, false, component);
  }
}

/*
 * Binds the views of an add-to-cart layout whose root is a ConstraintLayout to typed, non-null
 * fields. The static bind method casts the given root, looks up each of twenty-six child views by
 * resource id in a fixed order, and passes them all to the private constructor, so a binding
 * exists only when every view was found. The first lookup that returns null ends the search, and
 * that view is reported as a NullPointerException naming its id. Callers then read the final
 * public fields and getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.valvato.app.rosegal.view.CurrencyTextView;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.valvato.app.rosegal.view.SpiderGoodsTipsLayout;
import com.valvato.app.rosegal.view.sku2.SkuLayout;
import com.rosegal.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds one reference per view in the layout, and root and container point at the same object.
 */
public final class AddToCartBinding implements ViewBinding {
	/**
	 * Private, so it is reached only through getRoot, and it is set from the same rootView that
	 * also fills container.
	 */
	@NonNull
	private final ConstraintLayout root;

	/**
	 * Same ConstraintLayout as root, exposed as a public field; it is the root itself, not a child
	 * view.
	 */
	@NonNull	
	public final ConstraintLayout container;

	/**
	 * Typed as plain View because bind keeps the lookup result without a cast.
	 */
	@NonNull
	public final View dividerPop;

	@NonNull
	public final EditText editQty;

	@NonNull
	public final android.widget.FrameLayout cartLayout;

	/**
	 * A ConstraintLayout Group, a helper that applies visibility to the views it references rather
	 * than drawing content of its own.
	 */
	@NonNull
	public final Group cartCountGroup;

	@NonNull
	public final HorizontalScrollView picScroll;

	@NonNull
	public final ImageView cartIcon;

	@NonNull
	public final AppCompatImageView myDesignTag;

	@NonNull
	public final ImageView newUserIcon;

	@NonNull
	public final ImageView qtyAddIcon;

	@NonNull
	public final ImageView qtySubIcon;

	@NonNull
	public final LinearLayout picLayout;

	@NonNull
	public final NestedScrollView skuScroll;

	@NonNull
	public final SkuLayout skuLayout;

	@NonNull
	public final SpiderGoodsTipsLayout spiderTips;

	@NonNull
	public final TextView addToCartText;

	@NonNull
	public final TextView cartBadge;

	@NonNull
	public final TextView giftLabel;

	@NonNull
	public final TextView goodsName;

	@NonNull
	public final CurrencyTextView marketPrice;

	@NonNull
	public final TextView newUserLabel;

	@NonNull
	public final TextView priceOff;

	@NonNull
	public final TextView qtyLabel;

	@NonNull
	public final TextView qtyValue;

	@NonNull
	public final RushBuyTextView rushBuy;

	@NonNull
	public final CurrencyTextView salePrice;

	@NonNull
	public final TextView soldOut;

	/**
	 * Private, so instances come only from bind, which has already confirmed every argument is
	 * non-null; it just stores the references.
	 */
	private AddToCartBinding(
		@NonNull ConstraintLayout root,
		@NonNull ConstraintLayout container,
		@NonNull View dividerPop,
		@NonNull EditText editQty,
		@NonNull android.widget.FrameLayout cartLayout,
		@NonNull Group cartCountGroup,
		@NonNull HorizontalScrollView picScroll,
		@NonNull ImageView cartIcon,
		@NonNull AppCompatImageView myDesignTag,
		@NonNull ImageView newUserIcon,
		@NonNull ImageView qtyAddIcon,
		@NonNull ImageView qtySubIcon,
		@NonNull LinearLayout picLayout,
		@NonNull NestedScrollView skuScroll,
		@NonNull SkuLayout skuLayout,
		@NonNull SpiderGoodsTipsLayout spiderTips,
		@NonNull TextView addToCartText,
		@NonNull TextView cartBadge,
		@NonNull TextView giftLabel,
		@NonNull TextView goodsName,
		@NonNull CurrencyTextView marketPrice,
		@NonNull TextView newUserLabel,
		@NonNull TextView priceOff,
		@NonNull TextView qtyLabel,
		@NonNull TextView qtyValue,
		@NonNull RushBuyTextView rushBuy,
		@NonNull CurrencyTextView salePrice,
		@NonNull TextView soldOut
	) {
		this.root = root;
		this.container = container;
		this.dividerPop = dividerPop;
		this.editQty = editQty;
		this.cartLayout = cartLayout;
		this.cartCountGroup = cartCountGroup;
		this.picScroll = picScroll;
		this.cartIcon = cartIcon;
		this.myDesignTag = myDesignTag;
		this.newUserIcon = newUserIcon;
		this.qtyAddIcon = qtyAddIcon;
		this.qtySubIcon = qtySubIcon;
		this.picLayout = picLayout;
		this.skuScroll = skuScroll;
		this.skuLayout = skuLayout;
		this.spiderTips = spiderTips;
		this.addToCartText = addToCartText;
		this.cartBadge = cartBadge;
		this.giftLabel = giftLabel;
		this.goodsName = goodsName;
		this.marketPrice = marketPrice;
		this.newUserLabel = newUserLabel;
		this.priceOff = priceOff;
		this.qtyLabel = qtyLabel;
		this.qtyValue = qtyValue;
		this.rushBuy = rushBuy;
		this.salePrice = salePrice;
		this.soldOut = soldOut;
	}

	/**
	 * Returns the ConstraintLayout passed to bind, which is the view to hand to a window or
	 * parent.
	 */
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * Requires rootView to be a ConstraintLayout with all twenty-six ids among its descendants; if
	 * any is absent it throws instead of returning a partial binding.
	 */
	@NonNull
	public static AddToCartBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			// The cast comes before any lookup, so a root of another type fails with
			// ClassCastException before any id is checked.
			ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

			// Each step sets id before its lookup, so a break leaves id naming the view just
			// missed; e.g. with divider_pop present but edit_qty absent, the second check breaks
			// with id equal to R.id.edit_qty.
			id = R.id.divider_pop;
			View dividerPop = ViewBindings.findChildViewById(rootView, id);

			if (dividerPop == null) {
				break missingId;
			}

			id = R.id.edit_qty;
			// A view that carries this id but is of another class throws ClassCastException here
			// instead of the missing-view exception, since casting null succeeds but casting a
			// wrong type does not.
			EditText editQty = (EditText) ViewBindings.findChildViewById(rootView, id);

			if (editQty == null) {
				break missingId;
			}

			id = R.id.fl_cart;
			android.widget.FrameLayout cartLayout = (android.widget.FrameLayout) ViewBindings.findChildViewById(rootView, id);

			if (cartLayout == null) {
				break missingId;
			}

			id = R.id.group_add_cart_count;
			Group cartCountGroup = (Group) ViewBindings.findChildViewById(rootView, id);

			if (cartCountGroup == null) {
				break missingId;
			}

			id = R.id.hsv_pic;
			HorizontalScrollView picScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);

			if (picScroll == null) {
				break missingId;
			}

			id = R.id.iv_cart;
			ImageView cartIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

			if (cartIcon == null) {
				break missingId;
			}

			id = R.id.iv_my_design_tag;
			AppCompatImageView myDesignTag = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);

			if (myDesignTag == null) {
				break missingId;
			}

			id = R.id.iv_new_user;
			ImageView newUserIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

			if (newUserIcon == null) {
				break missingId;
			}

			id = R.id.iv_qty_add;
			ImageView qtyAddIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

			if (qtyAddIcon == null) {
				break missingId;
			}

			id = R.id.iv_qty_sub;
			ImageView qtySubIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

			if (qtySubIcon == null) {
				break missingId;
			}

			id = R.id.ll_pic;
			LinearLayout picLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

			if (picLayout == null) {
				break missingId;
			}

			id = R.id.nsv_sku;
			NestedScrollView skuScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);

			if (skuScroll == null) {
				break missingId;
			}

			id = R.id.skuLayout;
			SkuLayout skuLayout = (SkuLayout) ViewBindings.findChildViewById(rootView, id);

			if (skuLayout == null) {
				break missingId;
			}

			id = R.id.spider_goods_tips;
			SpiderGoodsTipsLayout spiderTips = (SpiderGoodsTipsLayout) ViewBindings.findChildViewById(rootView, id);

			if (spiderTips == null) {
				break missingId;
			}

			id = R.id.tv_add_to_cart;
			TextView addToCartText = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (addToCartText == null) {
				break missingId;
			}

			id = R.id.tv_cart_badge;
			TextView cartBadge = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (cartBadge == null) {
				break missingId;
			}

			id = R.id.tv_gift_label;
			TextView giftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (giftLabel == null) {
				break missingId;
			}

			id = R.id.tv_goods_name;
			TextView goodsName = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (goodsName == null) {
				break missingId;
			}

			id = R.id.tv_market_price;
			// CurrencyTextView and RushBuyTextView are cast directly, so the layout must declare
			// these classes or subclasses for the matching ids.
			CurrencyTextView marketPrice = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);

			if (marketPrice == null) {
				break missingId;
			}

			id = R.id.tv_new_user_label;
			TextView newUserLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (newUserLabel == null) {
				break missingId;
			}

			id = R.id.tv_price_off;
			TextView priceOff = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (priceOff == null) {
				break missingId;
			}

			id = R.id.tv_qty_label;
			TextView qtyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (qtyLabel == null) {
				break missingId;
			}

			id = R.id.tv_qty_value;
			TextView qtyValue = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (qtyValue == null) {
				break missingId;
			}

			id = R.id.tv_rush_buy;
			RushBuyTextView rushBuy = (RushBuyTextView) ViewBindings.findChildViewById(rootView, id);

			if (rushBuy == null) {
				break missingId;
			}

			id = R.id.tv_sale_price;
			CurrencyTextView salePrice = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);

			if (salePrice == null) {
				break missingId;
			}

			id = R.id.tv_sold_out;
			TextView soldOut = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (soldOut == null) {
				break missingId;
			}

			// rootView is passed twice, as root and through constraintLayout as container, so both
			// fields refer to one layout.
			return new AddToCartBinding((ConstraintLayout) rootView, constraintLayout, dividerPop,
					editQty, cartLayout, cartCountGroup, picScroll, cartIcon, myDesignTag,
					newUserIcon, qtyAddIcon, qtySubIcon, picLayout, skuScroll, skuLayout,
					spiderTips, addToCartText, cartBadge, giftLabel, goodsName, marketPrice,
					newUserLabel, priceOff, qtyLabel, qtyValue, rushBuy, salePrice, soldOut);
		}
		// Reached only through a break. getResourceName turns the numeric id into a
		// package:type/entry name, e.g. one ending in id/edit_qty for the case traced above.
		String missingId = rootView.getResources().getResourceName(id);
		// Throwing instead of returning null keeps the @NonNull return of bind true on every path
		// that returns.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}

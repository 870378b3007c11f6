/*
 * Collects typed references to the child views of a layout whose root is a ConstraintLayout, so
 * callers can reach each one without looking it up again. The static bind method is the only way
 * to build an instance: it looks up every required child by ID in a fixed order, passes them all
 * to the private constructor, and returns the new binding. getRoot then hands back the root that
 * was given to bind. Either every field is filled or bind throws, so no instance holds a missing
 * view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.cart.FreeShippingView;
import com.valvato.app.rosegal.view.BuyTipsLoopTextView;
import com.rosegal.R;

import widget.CircleImageView;

public final class CartBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; it is the same object as contentLayout,
     * so either field reaches the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addToCartText;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final FrameLayout cartBadgeLayout;

    @NonNull
    public final FrameLayout notifyLayout;

    @NonNull
    public final BuyTipsLoopTextView buyTipsView;

    @NonNull
    public final FreeShippingView freeShippingView;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final CircleImageView topIcon;

    @NonNull
    public final LinearLayout addToCartLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView cartBadgeText;

    @NonNull
    public final TextView notifyText;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters come in a different order from the field declarations, and several share a type
     * (three TextViews, two FrameLayouts, two ConstraintLayouts), so swapping two arguments in
     * bind would still compile but wire the wrong view to a field.
     */
    private CartBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addToCartText,
            @NonNull ConstraintLayout bottomLayout, @NonNull FrameLayout cartBadgeLayout,
            @NonNull FrameLayout notifyLayout, @NonNull FreeShippingView freeShippingView,
            @NonNull ImageView shareIcon, @NonNull CircleImageView topIcon,
            @NonNull LinearLayout addToCartLayout, @NonNull ConstraintLayout contentLayout,
            @NonNull RecyclerView itemList, @NonNull Toolbar toolbar,
            @NonNull BuyTipsLoopTextView buyTipsView, @NonNull TextView cartBadgeText,
            @NonNull TextView notifyText) {
        this.rootView = rootView;
        this.addToCartText = addToCartText;
        this.bottomLayout = bottomLayout;
        this.cartBadgeLayout = cartBadgeLayout;
        this.notifyLayout = notifyLayout;
        this.freeShippingView = freeShippingView;
        this.shareIcon = shareIcon;
        this.topIcon = topIcon;
        this.addToCartLayout = addToCartLayout;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.toolbar = toolbar;
        this.buyTipsView = buyTipsView;
        this.cartBadgeText = cartBadgeText;
        this.notifyText = notifyText;
    }

    @NonNull
    public static CartBinding bind(@NonNull View view) {
        // Tracks the ID being looked up; when a lookup returns null, the break leaves it set to
        // that ID, and the code after the block reports it.
        int id;
        // Labeled block: each failed lookup breaks out to the throw below, while success returns
        // from inside, so code after the block runs only when a view is missing.
        missingId: {
            id = R.id.add_to_cart;
            // findChildViewById returns null rather than throwing when no view below the root
            // carries the ID, which is why each result is null-checked.
            TextView addToCartText = ViewBindings.findChildViewById(view, id);
            if (addToCartText == null) {
                break missingId;
            }

            id = R.id.csl_bottom;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.fl_cart_badge;
            FrameLayout cartBadgeLayout = ViewBindings.findChildViewById(view, id);
            if (cartBadgeLayout == null) {
                break missingId;
            }

            id = R.id.fl_notify;
            FrameLayout notifyLayout = ViewBindings.findChildViewById(view, id);
            if (notifyLayout == null) {
                break missingId;
            }

            id = R.id.freeship_view;
            FreeShippingView freeShippingView = ViewBindings.findChildViewById(view, id);
            if (freeShippingView == null) {
                break missingId;
            }

            id = R.id.iv_share;
            ImageView shareIcon = ViewBindings.findChildViewById(view, id);
            if (shareIcon == null) {
                break missingId;
            }

            id = R.id.iv_top_icon;
            CircleImageView topIcon = ViewBindings.findChildViewById(view, id);
            if (topIcon == null) {
                break missingId;
            }

            id = R.id.ll_add_to_cart;
            LinearLayout addToCartLayout = ViewBindings.findChildViewById(view, id);
            if (addToCartLayout == null) {
                break missingId;
            }

            // The root itself serves as the content layout, so it is cast instead of looked up; a
            // root of another type raises ClassCastException, but only after the eight lookups
            // above succeed.
            ConstraintLayout contentLayout = (ConstraintLayout) view;
            id = R.id.rvList;
            RecyclerView itemList = ViewBindings.findChildViewById(view, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_buy_tips;
            BuyTipsLoopTextView buyTipsView = ViewBindings.findChildViewById(view, id);
            if (buyTipsView == null) {
                break missingId;
            }

            id = R.id.tv_cart_badge;
            TextView cartBadgeText = ViewBindings.findChildViewById(view, id);
            if (cartBadgeText == null) {
                break missingId;
            }

            id = R.id.tv_notify;
            TextView notifyText = ViewBindings.findChildViewById(view, id);
            if (notifyText == null) {
                break missingId;
            }

            // contentLayout fills two parameters: the private rootView and the public
            // contentLayout field.
            return new CartBinding(contentLayout, addToCartText, bottomLayout, cartBadgeLayout, notifyLayout,
                    freeShippingView, shareIcon, topIcon, addToCartLayout, contentLayout, itemList, toolbar,
                    buyTipsView, cartBadgeText, notifyText);
        }
        // Lookups run in order, so if both add_to_cart and toolbar are absent the message names
        // add_to_cart, the first one tried; getResourceName turns the integer ID into a readable
        // name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the view that was given to bind, typed as ConstraintLayout through a covariant
     * return.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

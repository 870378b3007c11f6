/*
 * Gathers typed references to the child views of a layout with a ConstraintLayout root. bind
 * resolves eleven children by ID in a fixed order, stops at the first missing one to throw with
 * its resource name, and otherwise passes all of them and the cast root to the private
 * constructor. getRoot returns that root, so callers reach the whole layout and each child through
 * one object.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.CurrencyTextView;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.rosegal.R;

public final class GoodsItemBinding implements ViewBinding {
    /**
     * Root given to bind; unlike the other bindings here, no second public field exposes it, so
     * getRoot is the only way to reach it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView newUserIcon;

    @NonNull
    public final RushBuyTextView rushBuyText;

    @NonNull
    public final RecyclerView subGoodsList;

    @NonNull
    public final TextView addToCartText;

    @NonNull
    public final TextView checkTipsText;

    @NonNull
    public final TextView checkoutText;

    @NonNull
    public final TextView goodsNameText;

    @NonNull
    public final TextView marketPriceText;

    @NonNull
    public final TextView newUserLabelText;

    @NonNull
    public final TextView priceOffText;

    @NonNull
    public final CurrencyTextView salePriceText;

    /**
     * Seven parameters are typed TextView and appear in a different order from the fields, so bind
     * must keep this exact order; a swapped pair would compile but bind the wrong text view.
     */
    private GoodsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView newUserIcon,
            @NonNull RecyclerView subGoodsList, @NonNull TextView addToCartText,
            @NonNull TextView checkTipsText, @NonNull TextView checkoutText,
            @NonNull TextView goodsNameText, @NonNull TextView marketPriceText,
            @NonNull TextView newUserLabelText, @NonNull TextView priceOffText,
            @NonNull RushBuyTextView rushBuyText, @NonNull CurrencyTextView salePriceText) {
        this.rootView = rootView;
        this.newUserIcon = newUserIcon;
        this.subGoodsList = subGoodsList;
        this.addToCartText = addToCartText;
        this.checkTipsText = checkTipsText;
        this.checkoutText = checkoutText;
        this.goodsNameText = goodsNameText;
        this.marketPriceText = marketPriceText;
        this.newUserLabelText = newUserLabelText;
        this.priceOffText = priceOffText;
        this.rushBuyText = rushBuyText;
        this.salePriceText = salePriceText;
    }

    @NonNull
    public static GoodsItemBinding bind(@NonNull View view) {
        int id;
        // Each null lookup breaks out of this block to the throw below; only a complete set of
        // views reaches the return inside it.
        missingId: {
            id = R.id.iv_new_user;
            // Returns null when no view below the root has this ID, which triggers the break.
            ImageView newUserIcon = ViewBindings.findChildViewById(view, id);
            if (newUserIcon == null) {
                break missingId;
            }

            id = R.id.rv_sub_goods;
            RecyclerView subGoodsList = ViewBindings.findChildViewById(view, id);
            if (subGoodsList == null) {
                break missingId;
            }

            id = R.id.tv_add_to_cart;
            TextView addToCartText = ViewBindings.findChildViewById(view, id);
            if (addToCartText == null) {
                break missingId;
            }

            id = R.id.tv_check_tips;
            TextView checkTipsText = ViewBindings.findChildViewById(view, id);
            if (checkTipsText == null) {
                break missingId;
            }

            id = R.id.tv_checkout;
            TextView checkoutText = ViewBindings.findChildViewById(view, id);
            if (checkoutText == null) {
                break missingId;
            }

            id = R.id.tv_goods_name;
            TextView goodsNameText = ViewBindings.findChildViewById(view, id);
            if (goodsNameText == null) {
                break missingId;
            }

            id = R.id.tv_market_price;
            TextView marketPriceText = ViewBindings.findChildViewById(view, id);
            if (marketPriceText == null) {
                break missingId;
            }

            id = R.id.tv_new_user_label;
            TextView newUserLabelText = ViewBindings.findChildViewById(view, id);
            if (newUserLabelText == null) {
                break missingId;
            }

            id = R.id.tv_price_off;
            TextView priceOffText = ViewBindings.findChildViewById(view, id);
            if (priceOffText == null) {
                break missingId;
            }

            id = R.id.tv_rush_buy;
            RushBuyTextView rushBuyText = ViewBindings.findChildViewById(view, id);
            if (rushBuyText == null) {
                break missingId;
            }

            id = R.id.tv_sale_price;
            CurrencyTextView salePriceText = ViewBindings.findChildViewById(view, id);
            if (salePriceText == null) {
                break missingId;
            }

            // The root is cast only after all eleven lookups succeed, so a missing child is
            // reported before a root of the wrong type could raise ClassCastException.
            return new GoodsItemBinding((ConstraintLayout) view, newUserIcon, subGoodsList, addToCartText, checkTipsText,
                    checkoutText, goodsNameText, marketPriceText, newUserLabelText, priceOffText, rushBuyText,
                    salePriceText);
        }
        // id still holds the first lookup that failed; for example, if tv_checkout and
        // tv_sale_price are both absent, the message names tv_checkout.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

/*
 * Binds the cart fragment's views to its fields and sends clicks from four of them to the
 * fragment's onBtnClick. unbind undoes all of this. The constructor finds each view in the given
 * source view by id and casts it to the field's type. If a view is missing or has the wrong type,
 * it throws, and the message carries the quoted field name. The checkout, select-all, gift-tip and
 * free-ship views are also kept in fields of their own so that unbind can detach their listeners.
 * unbind works once after the constructor; a second call throws.
 */
package com.valvato.app.rosegal.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It becomes null when unbind runs, which is how a repeated call is
     * detected.
     */
    private ShoppingCartFragment target;

    /**
     * The clickable views are kept here only so unbind can remove their listeners; the fragment
     * gets its own typed reference to the same views.
     */
    private View checkOutView;
    private View selectAllView;
    private View giftTipView;
    private View freeShipView;

    @UiThread
    public ShoppingCartFragment_ViewBinding(final ShoppingCartFragment target, View source) {
        this.target = target;

        target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.swipeLayout,
                "field 'mSwipeView'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price,
                "field 'mTvTotalPrice'", TextView.class);
        checkOutView = Utils.findRequiredView(source, R.id.tv_check_out,
                "field 'mTvCheckOut' and method 'onBtnClick'");
        target.mTvCheckOut = Utils.castView(checkOutView,
                R.id.tv_check_out, "field 'mTvCheckOut'", TextView.class);
        // The same onBtnClick handles all four clickable views, so it receives the clicked view to
        // tell them apart.
        checkOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        target.mTvCouponTips = Utils.findRequiredViewAsType(source, R.id.tv_coupon_tips, "field 'mTvCouponTips'", TextView.class);
        selectAllView = Utils.findRequiredView(source, R.id.cb_select_all,
                "field 'mCbSelectAll' and method 'onBtnClick'");
        target.mCbSelectAll = Utils.castView(selectAllView,
                R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvSavePrice = Utils.findRequiredViewAsType(source, R.id.tv_save_price, "field 'tvSavePrice'", TextView.class);
        giftTipView = Utils.findRequiredView(source, R.id.tv_gift_tip,
                "field 'tvGiftTip' and method 'onBtnClick'");
        target.tvGiftTip = Utils.castView(giftTipView,
                R.id.tv_gift_tip, "field 'tvGiftTip'", TextView.class);
        giftTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        freeShipView = Utils.findRequiredView(source, R.id.tv_free_ship, "field 'tvFreeShip' and method 'onBtnClick'");
        target.tvFreeShip = Utils.castView(freeShipView, R.id.tv_free_ship, "field 'tvFreeShip'", TextView.class);
        freeShipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first so the null check and all the clearing below work on the same
        // reference.
        ShoppingCartFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields, so any later call reaches the exception above instead of
            // touching a released fragment.
            this.target = null;

            target.mSwipeView = null;
            target.mRecyclerView = null;
            target.mTvTotalPrice = null;
            target.mTvCheckOut = null;
            target.mTvCouponTips = null;
            target.mCbSelectAll = null;
            target.tvSave = null;
            target.tvSavePrice = null;
            target.tvGiftTip = null;
            target.tvFreeShip = null;

            // Each listener captures the fragment, so it is detached before the view reference is
            // dropped; otherwise the view would keep the fragment reachable.
            checkOutView.setOnClickListener(null);
            checkOutView = null;
            selectAllView.setOnClickListener(null);
            selectAllView = null;
            giftTipView.setOnClickListener(null);
            giftTipView = null;
            freeShipView.setOnClickListener(null);
            freeShipView = null;
        }
    }
}

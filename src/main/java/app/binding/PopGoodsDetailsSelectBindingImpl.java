/*
 * Concrete data-binding class for the add-to-cart sheet layout. A static table maps each child
 * view id to a slot in the array the runtime fills while walking the inflated tree. The
 * constructor reads the 27 slots, casts each one and passes them up to the abstract parent, whose
 * fields then hold the views. The layout has no variables or observed fields, so the rebind cycle
 * only toggles a dirty flag: construction and invalidateAll set it, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fz.multistateview.MultiStateView;
import com.valvato.app.rosegal.view.SpiderGoodsTipsLayout;
import com.valvato.app.rosegal.view.sku2.SkuLayout;

public class PopGoodsDetailsSelectBindingImpl extends AddCartSheetBinding  {

    /**
     * The key is a view id and the value is its slot in the bindings array. For example,
     * tv_goods_name maps to 7, which the constructor reads as bindings[7] for goodsNameText. Slot
     * 0 is not in the table; the constructor treats it as the root stateView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.rosegal.R.id.cl_root_view, 1);
        sViewsWithIds.put(com.rosegal.R.id.hsv_pic, 2);
        sViewsWithIds.put(com.rosegal.R.id.ll_pic, 3);
        sViewsWithIds.put(com.rosegal.R.id.tv_sold_out, 4);
        sViewsWithIds.put(com.rosegal.R.id.spider_goods_tips, 5);
        sViewsWithIds.put(com.rosegal.R.id.nsv_sku, 6);
        sViewsWithIds.put(com.rosegal.R.id.tv_goods_name, 7);
        sViewsWithIds.put(com.rosegal.R.id.tv_sale_price, 8);
        sViewsWithIds.put(com.rosegal.R.id.tv_market_price, 9);
        sViewsWithIds.put(com.rosegal.R.id.tv_price_off, 10);
        sViewsWithIds.put(com.rosegal.R.id.tv_rush_buy, 11);
        sViewsWithIds.put(com.rosegal.R.id.tv_gift_label, 12);
        sViewsWithIds.put(com.rosegal.R.id.tv_new_user_label, 13);
        sViewsWithIds.put(com.rosegal.R.id.iv_new_user, 14);
        sViewsWithIds.put(com.rosegal.R.id.skuLayout, 15);
        sViewsWithIds.put(com.rosegal.R.id.tv_qty_label, 16);
        sViewsWithIds.put(com.rosegal.R.id.tv_qty_value, 17);
        sViewsWithIds.put(com.rosegal.R.id.iv_qty_add, 18);
        sViewsWithIds.put(com.rosegal.R.id.edit_qty, 19);
        sViewsWithIds.put(com.rosegal.R.id.iv_qty_sub, 20);
        sViewsWithIds.put(com.rosegal.R.id.group_add_cart_count, 21);
        sViewsWithIds.put(com.rosegal.R.id.divider_pop, 22);
        sViewsWithIds.put(com.rosegal.R.id.fl_cart, 23);
        sViewsWithIds.put(com.rosegal.R.id.iv_cart, 24);
        sViewsWithIds.put(com.rosegal.R.id.tv_cart_badge, 25);
        sViewsWithIds.put(com.rosegal.R.id.tv_add_to_cart, 26);
    }

    /**
     * Starts with all bits set, so a pending rebind is reported even before invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;

    public PopGoodsDetailsSelectBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the slot count, 0 through 26, and null means there are no included layouts to map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }
    private PopGoodsDetailsSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, is the observed field count. Slots follow the parent's parameter
        // order, not the table order; bindings[22] (divider_pop), for example, goes second as
        // dividerPop.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (View) bindings[22]
            , (EditText) bindings[19]
            , (FrameLayout) bindings[23]
            , (Group) bindings[21]
            , (HorizontalScrollView) bindings[2]
            , (ImageView) bindings[24]
            , (ImageView) bindings[14]
            , (ImageView) bindings[18]
            , (ImageView) bindings[20]
            , (LinearLayout) bindings[3]
            , (MultiStateView) bindings[0]
            , (NestedScrollView) bindings[6]
            , (SkuLayout) bindings[15]
            , (SpiderGoodsTipsLayout) bindings[5]
            , (TextView) bindings[26]
            , (TextView) bindings[25]
            , (TextView) bindings[12]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (TextView) bindings[10]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (com.valvato.app.rosegal.view.RushBuyTextView) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            );
        // Clears the tag left on the root stateView once mapping has read it.
        this.stateView.setTag(null);
        // Stores this binding on the root view so the runtime can find it again from that view.
        setRootTag(root);
        // Sets the flag and requests a rebind, so executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes and reads of the flag share the instance lock, so callers on different threads
        // see a consistent value.
        synchronized(this) {
            // Bit 0 is the only flag. With no variables there is nothing else to mark.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings(), and again after each
        // invalidateAll().
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * The layout declares no variables, so there is nothing to set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, clearing the flag is all a rebind does. After this,
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

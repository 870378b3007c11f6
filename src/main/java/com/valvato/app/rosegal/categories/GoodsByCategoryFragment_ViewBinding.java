/*
 * Attaches the views of GoodsByCategoryFragment's layout to the fragment's fields and sends clicks
 * from nine views to the fragment's single onClick method; it also loads two drawables and four
 * strings into the fragment. The constructor needs the inflated layout as source, and every lookup
 * is required, so a layout without one of these ids fails at bind time. Each clickable view is
 * also kept in a private field here, so that unbind can detach its listener later. unbind clears
 * the fragment's view fields and the listeners and works once only; a second call throws.
 */
package com.valvato.app.rosegal.categories;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.view.CartBadgeView;
import com.valvato.app.rosegal.view.RGDrawerLayout;
import com.rosegal.R;

public class GoodsByCategoryFragment_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
     * bindings were already cleared.
     */
    private GoodsByCategoryFragment target;

    /**
     * The nine fields below exist only so unbind can remove each click listener; the two back
     * views have no field on the fragment, so this is the only reference to them.
     */
    private View categoryClickView;
    private View sortClickView;
    private View priceClickView;
    private View filterClickView;
    private View searchClickView;
    private View cartClickView;
    private View flTopClickView;
    private View backLayoutView;
    private View backImageView;

    public GoodsByCategoryFragment_ViewBinding(GoodsByCategoryFragment target, View source) {
        this.target = target;

        // The quoted description is the text ButterKnife puts in its error if source has no view
        // with this id or the view is of another type.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", RGDrawerLayout.class);
        target.layoutTop = Utils.findRequiredViewAsType(source, R.id.traintLayout_category, "field 'layoutTop'", ConstraintLayout.class);
        // One local is reused for every view that needs both a field and a listener.
        View view;
        // The view is looked up once and then cast, because the same instance must receive the
        // listener below and be stored for unbind.
        view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onClick'");
        target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
        categoryClickView = view;
        // ButterKnife's debouncing listener ignores further clicks that arrive before the first
        // one has been handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener calls the same onClick, so the fragment has to tell the views
                // apart by the view it receives.
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onClick'");
        target.tvSort = Utils.castView(view, R.id.tv_sort, "field 'tvSort'", TextView.class);
        sortClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_price, "field 'tvPrice' and method 'onClick'");
        target.tvPrice = Utils.castView(view, R.id.tv_price, "field 'tvPrice'", TextView.class);
        priceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The badges are only displayed, so they get no listener and are not kept for unbind.
        target.tvPriceBadge = Utils.findRequiredViewAsType(source, R.id.tv_price_badge, "field 'tvPriceBadge'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onClick'");
        target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        filterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvFilterBadge = Utils.findRequiredViewAsType(source, R.id.tv_filter_badge, "field 'tvFilterBadge'", TextView.class);
        target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
        target.mTitleStyle = Utils.findRequiredViewAsType(source, R.id.title_style, "field 'mTitleStyle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_category_search, "field 'imgCategorySearch' and method 'onClick'");
        target.imgCategorySearch = Utils.castView(view, R.id.img_category_search, "field 'imgCategorySearch'", ImageView.class);
        searchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.cart_badge, "field 'cartBadgeView' and method 'onClick'");
        target.cartBadgeView = Utils.castView(view, R.id.cart_badge, "field 'cartBadgeView'", CartBadgeView.class);
        cartClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mCategoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_key_ry, "field 'mCategoryRecyclerView'", RecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.load_more_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.fl_top, "field 'fl_top' and method 'onClick'");
        target.fl_top = Utils.castView(view, R.id.fl_top, "field 'fl_top'", FrameLayout.class);
        flTopClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.propertyView = Utils.findRequiredViewAsType(source, R.id.side_view, "field 'propertyView'", AbstractPropertyView.class);
        // Only a listener is wanted here: no field is set on the fragment, which is why the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.top_bar_left_back_layout, "method 'onClick'");
        backLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_left_back_image_view, "method 'onClick'");
        backImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Drawables and strings come from the context of the bound layout, so they follow the
        // configuration in effect at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.drawableHook = ContextCompat.getDrawable(context, R.drawable.upg_ic_hook_small);
        target.drawableFilter = ContextCompat.getDrawable(context, R.drawable.upg_ic_filter);
        target.txtClear = res.getString(R.string.filter_clear);
        target.txtPriority = res.getString(R.string.filter_priority_dispatch);
        target.txtExclusive = res.getString(R.string.filter_exclusive_goods);
        target.txtAllPrices = res.getString(R.string.all_prices);
    }

    @Override
    public void unbind() {
        // The target is copied into a local and the field is nulled before any other work, so a
        // repeated unbind reaches the check above and throws instead of touching cleared fields.
        GoodsByCategoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the drawable and string fields set at the end of the
        // constructor keep their values.
        target.drawerLayout = null;
        target.layoutTop = null;
        target.tvCategory = null;
        target.tvSort = null;
        target.tvPrice = null;
        target.tvPriceBadge = null;
        target.tvFilter = null;
        target.tvFilterBadge = null;
        target.mTitleName = null;
        target.mTitleStyle = null;
        target.imgCategorySearch = null;
        target.cartBadgeView = null;
        target.mCategoryRecyclerView = null;
        target.mRecyclerView = null;
        target.fl_top = null;
        target.propertyView = null;

        // Listeners are removed before the references are dropped, so the views can no longer call
        // onClick on a fragment whose bindings are gone.
        categoryClickView.setOnClickListener(null);
        categoryClickView = null;
        sortClickView.setOnClickListener(null);
        sortClickView = null;
        priceClickView.setOnClickListener(null);
        priceClickView = null;
        filterClickView.setOnClickListener(null);
        filterClickView = null;
        searchClickView.setOnClickListener(null);
        searchClickView = null;
        cartClickView.setOnClickListener(null);
        cartClickView = null;
        flTopClickView.setOnClickListener(null);
        flTopClickView = null;
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
        backImageView.setOnClickListener(null);
        backImageView = null;
    }
}

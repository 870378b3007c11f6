/*
 * Binds SearchResultActivity's views, click handlers and some resources to a root view, and undoes
 * all of it in unbind. The parent binding runs first for the shared base views. Every clickable
 * view gets a DebouncingOnClickListener that forwards to target.onClick, so the activity tells
 * clicks apart by view id. Each such view is also kept in a view field so unbind can remove its
 * listener. Drawables and strings are read once, from the root view's context, at bind time.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.valvato.app.rosegal.view.CartBadgeView;
import com.valvato.app.rosegal.view.RGDrawerLayout;
import com.rosegal.R;

public class SearchResultActivity_ViewBinding extends RGBaseActivity_ViewBinding {
  /**
   * Held separately from the parent's reference and cleared in unbind.
   */
  private SearchResultActivity target;

  /**
   * Each view field here exists only so unbind can remove the click listener.
   */
  private View viewTvPython;

  private View viewTvFilter;

  private View viewTvCategory;

  private View viewScrollToTop;

  private View viewSearch;

  private View viewCartBadge;

  private View viewBackLayout;

  private View viewBackImage;

  private View viewSort;

  private View viewReload;

  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    // The parent binds first, so if one of its lookups fails, no lookup in this class runs.
    super(target, source);

    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", RGDrawerLayout.class);
    // The description names both the field and the method, so an exception for a missing view says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_python, "field 'tvPython' and method 'onClick'");
    target.tvPython = Utils.castView(view, R.id.tv_python, "field 'tvPython'", TextView.class);
    viewTvPython = view;
    // ButterKnife's debouncing listener drops a click that arrives before clicks are re-enabled on
    // the main thread after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onClick'");
    target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    viewTvFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchRoot = Utils.findRequiredViewAsType(source, R.id.search_cl_root, "field 'searchRoot'", ViewGroup.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.catFilter = Utils.findRequiredViewAsType(source, R.id.traintLayout_category, "field 'catFilter'", ConstraintLayout.class);
    target.tvCorrectTips = Utils.findRequiredViewAsType(source, R.id.search_correct, "field 'tvCorrectTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onClick'");
    target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
    viewTvCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleStyle = Utils.findRequiredViewAsType(source, R.id.title_style, "field 'mTitleStyle'", TextView.class);
    target.searchResultRecycleView = Utils.findRequiredViewAsType(source, R.id.search_result_recycle_view, "field 'searchResultRecycleView'", RecyclerView.class);
    // searchNetError and loadingView stay plain View, with no cast to a subtype.
    target.searchNetError = Utils.findRequiredView(source, R.id.ll_network_error, "field 'searchNetError'");
    view = Utils.findRequiredView(source, R.id.scroll_to_top_image_view, "field 'scrollToTopImageView' and method 'onClick'");
    target.scrollToTopImageView = Utils.castView(view, R.id.scroll_to_top_image_view, "field 'scrollToTopImageView'", ImageView.class);
    viewScrollToTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_category_search, "field 'mIvSearch' and method 'onClick'");
    target.mIvSearch = Utils.castView(view, R.id.img_category_search, "field 'mIvSearch'", ImageView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cart_badge, "field 'cartBadgeView' and method 'onClick'");
    target.cartBadgeView = Utils.castView(view, R.id.cart_badge, "field 'cartBadgeView'", CartBadgeView.class);
    viewCartBadge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.loadingView = Utils.findRequiredView(source, R.id.v_loading, "field 'loadingView'");
    // This view is bound only for its click; no target field holds it.
    view = Utils.findRequiredView(source, R.id.top_bar_left_back_layout, "method 'onClick'");
    viewBackLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like the back layout, the back image, sort and reload views have no target field.
    view = Utils.findRequiredView(source, R.id.top_bar_left_back_image_view, "method 'onClick'");
    viewBackImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort, "method 'onClick'");
    viewSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onClick'");
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Resources are taken from the root's context, so they follow that context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These drawables and strings are read only once, here, and are not refreshed later.
    target.drawableHook = ContextCompat.getDrawable(context, R.drawable.upg_ic_hook_small);
    target.drawableFilter = ContextCompat.getDrawable(context, R.drawable.upg_ic_filter);
    target.txtClear = res.getString(R.string.filter_clear);
    target.txtPriority = res.getString(R.string.filter_priority_dispatch);
    target.txtExclusive = res.getString(R.string.filter_exclusive_goods);
    target.txtAllPrices = res.getString(R.string.all_prices);
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second call fail at the guard above.
    this.target = null;

    target.drawerLayout = null;
    target.tvPython = null;
    target.tvFilter = null;
    target.searchRoot = null;
    target.titleName = null;
    target.catFilter = null;
    target.tvCorrectTips = null;
    target.tvCategory = null;
    target.mTitleStyle = null;
    target.searchResultRecycleView = null;
    target.searchNetError = null;
    target.scrollToTopImageView = null;
    target.mIvSearch = null;
    target.cartBadgeView = null;
    target.loadingView = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    viewTvPython.setOnClickListener(null);
    viewTvPython = null;
    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
    viewTvCategory.setOnClickListener(null);
    viewTvCategory = null;
    viewScrollToTop.setOnClickListener(null);
    viewScrollToTop = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewCartBadge.setOnClickListener(null);
    viewCartBadge = null;
    viewBackLayout.setOnClickListener(null);
    viewBackLayout = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewReload.setOnClickListener(null);
    viewReload = null;

    // The parent is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}

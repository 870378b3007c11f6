/*
 * Looks up the prefecture screen's views in the inflated layout and assigns them to the activity's
 * fields. It also routes clicks on four of those views to the activity's single onClick handler,
 * and unbind later clears everything it set. The base-class binding runs first in the constructor
 * and last in unbind, so the parent's fields are set before this class's and released after them.
 * Each clickable view is also kept in a field here, so its listener can still be removed after the
 * activity's own fields are nulled.
 */
package com.valvato.app.rosegal.ui.activitys;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;

public class PrefectureActivity_ViewBinding extends RGBaseActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PrefectureActivity target;

  /**
   * The category, sort, back and search views are held separately so that unbind can detach their
   * click listeners.
   */
  private View tvCategoryView;

  private View tvSortView;

  private View backView;

  private View searchView;

  @UiThread
  public PrefectureActivity_ViewBinding(PrefectureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each clickable view is looked up once, cast into its field and given a listener; the same
    // local variable is reused for all four.
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onClick'");
    target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
    tvCategoryView = view;
    // DebouncingOnClickListener forwards a click to doClick and ignores further clicks until the
    // next main-loop pass, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.tv_style, "field 'tvStyle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onClick'");
    target.tvSort = Utils.castView(view, R.id.tv_sort, "field 'tvSort'", TextView.class);
    tvSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_bar_left_back_image_view, "field 'top_bar_left_back_image_view' and method 'onClick'");
    target.top_bar_left_back_image_view = Utils.castView(view, R.id.top_bar_left_back_image_view, "field 'top_bar_left_back_image_view'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_category_search, "field 'img_category_search' and method 'onClick'");
    target.img_category_search = Utils.castView(view, R.id.img_category_search, "field 'img_category_search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", RecyclerView.class);
    // emptyView is bound as a plain View with no cast, so any view type at that id is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.mLoadingDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_data_layout, "field 'mLoadingDataLayout'", LinearLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
    target.mIvNetError = Utils.findRequiredViewAsType(source, R.id.iv_net_error, "field 'mIvNetError'", ImageView.class);
    target.mTvNetErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_net_error_tips, "field 'mTvNetErrorTips'", TextView.class);
    target.mTvNetErrorReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvNetErrorReload'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first makes a repeated call throw
    // IllegalStateException instead of clearing twice.
    PrefectureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategory = null;
    target.tvStyle = null;
    target.tvSort = null;
    target.top_bar_left_back_image_view = null;
    target.title_name = null;
    target.img_category_search = null;
    target.swipeRefreshLayout = null;
    target.mLoadMoreRecyclerView = null;
    target.emptyView = null;
    target.mLoadingDataLayout = null;
    target.llNetworkError = null;
    target.mIvNetError = null;
    target.mTvNetErrorTips = null;
    target.mTvNetErrorReload = null;

    // Detaching the listeners from the saved views stops them from calling the activity's onClick
    // after unbinding.
    tvCategoryView.setOnClickListener(null);
    tvCategoryView = null;
    tvSortView.setOnClickListener(null);
    tvSortView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    // Parent bindings are released last, mirroring the constructor, where super ran first.
    super.unbind();
  }
}

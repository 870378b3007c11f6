/*
 * Shows a paged, two-column staggered grid of goods for the category id passed in the intent, with
 * category and sort dropdowns that each restart the list from page 1. onCreate reads the extras,
 * sets the title and filter defaults, builds the list, shows the loading state and requests page
 * 1. requestGoods, requestCallback and onRequestFinished share currentPage, loading and
 * refreshPending: only one request runs at a time, a refresh that arrives meanwhile is queued and
 * run when the current request ends, and a load-more that is dropped or fails moves the page back.
 * The first successful response also fills the category list used by the dropdown.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.adapters.PrefectureAdapter;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.categories.CategoryPopAdapter;
import com.valvato.app.rosegal.categories.CategoryPopupHelper;
import com.valvato.app.rosegal.entitys.CategoryViewBean;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.ReviewApi;
import com.fenvatec.library.util.ToastUtil;

import java.util.ArrayList;

import app.recycler.decor.GridSpacingDecoration;
import http.GoodsRequestCallback;
import http.HttpHeader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefectureActivity extends RGBaseActivity {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.load_more_recycler_view)
    RecyclerView mLoadMoreRecyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.loading_data_layout)
    LinearLayout mLoadingDataLayout;
    @BindView(R.id.iv_net_error)
    ImageView mIvNetError;
    @BindView(R.id.tv_reload)
    TextView mTvNetErrorReload;
    @BindView(R.id.tv_net_error_tips)
    TextView mTvNetErrorTips;
    @BindView(R.id.ll_network_error)
    LinearLayout llNetworkError;

    @BindView(R.id.top_bar_left_back_image_view)
    ImageView top_bar_left_back_image_view;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.img_category_search)
    ImageView img_category_search;

    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    @BindView(R.id.tv_sort)
    TextView tvSort;

    private int categoryIdFromIntent;
    private String title;
    /**
     * Set only for intent category -9; it stops the first loaded category name from replacing the
     * category label.
     */
    private boolean isSpecialCategory;//标示分类ID是否为-9
    private int nodeType;
    private Context context;
    private RefreshLoadMoreHelper<GoodsBean> loadMoreHelper;
    /**
     * Request modes passed to requestGoods and stored in the callback's pageType; refresh replaces
     * the list, load-more appends to it.
     */
    protected final int loadMoreMode = 2;
    protected final int refreshMode = 1;
    private boolean loading = false;
    /**
     * Records a refresh that was asked for while a request was in flight; onRequestFinished runs
     * it later.
     */
    private boolean refreshPending = false;
    private int currentPage = 1, pageSize = 20;
    /**
     * categoryId goes into the request filter string, and sortType is the sort value sent to the
     * server.
     */
    private String sortType = "hot", categoryId = "0", selectedCategoryName;
    /**
     * Categories are parsed only from the first successful response; later pages and refreshes
     * keep that list.
     */
    private boolean categoriesLoaded = false;
    private List<GoodsBean> goodsList = new ArrayList<>();
    private PrefectureAdapter adapter;
    private int sortIndex;
    private PopupWindow popupWindow;
    private List<CategoryViewBean> categories;
    private Drawable cateArrowDrawable;
    private Drawable sortArrowDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getBaseContext();
        initAndLoad();
    }

    private void initAndLoad() {
        readIntentExtras();
        initTitleAndFilters();
        bindRetryClick();
        initRecyclerView();
        // Shows the loading layout instead of the grid until the first response arrives.
        showEmptyState(true, true);
        requestGoods(refreshMode);
    }

    private void initTitleAndFilters() {
        title_name.setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.message_center_sale) : title);
        img_category_search.setVisibility(View.VISIBLE);
        // Index 2 of the relative compound drawables is the end-side drawable; its level is
        // animated when a dropdown opens and closes.
        cateArrowDrawable = tvCategory.getCompoundDrawablesRelative()[2];
        sortArrowDrawable = tvSort.getCompoundDrawablesRelative()[2];
        switch (categoryIdFromIntent) {
            // These intent category ids start with the second sort option, whose value is "new",
            // instead of the default "hot".
            case -5:
            case -14:
            case -15:
            case -16:
                sortIndex = 1;
                sortType = "new";
                tvSort.setText(R.string.filter_new);
                break;
            case -9:
                isSpecialCategory = true;
                break;
        }
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing "cid" extra gives -10 and a missing "node_type" extra gives 1; the title
            // is read from the "tittle" key.
            categoryIdFromIntent = intent.getIntExtra("cid", -10);
            nodeType = intent.getIntExtra("node_type", 1);
            title = intent.getStringExtra("tittle");
        }
    }

    private void bindRetryClick() {
        mTvNetErrorReload.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        showEmptyState(true, true);
        currentPage = 1;
        requestGoods(refreshMode);
    }

    private void initRecyclerView() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.status_bar_color));
        adapter = new PrefectureAdapter(goodsList);
        adapter.setOnItemClickListener(this::onGoodsClick);
        mLoadMoreRecyclerView.setAdapter(adapter);
        mLoadMoreRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mLoadMoreRecyclerView.addItemDecoration(new GridSpacingDecoration());
        loadMoreHelper = new RefreshLoadMoreHelper<>(mLoadMoreRecyclerView, adapter, swipeRefreshLayout);
        // Pull-to-refresh calls onRefreshRequested and reaching the list end calls
        // onLoadMoreRequested.
        loadMoreHelper.initRefresh(context, this::onRefreshRequested);
        loadMoreHelper.setLoadMoreCallback(this::onLoadMoreRequested);
    }

    private void onGoodsClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsBean bean = (GoodsBean) this.adapter.getItem(position);
        Intent intent = new Intent(context, com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity.class);
        intent.putExtra("goods_bean", bean);
        // Passes the screen title, formatted as "category_" followed by the title, as the inner
        // media source of the product detail screen.
        intent.putExtra("af_inner_mediasource", String.format("category_%s", title));
        startActivity(intent);
    }

    private void onRefreshRequested() {
        swipeRefreshLayout.setRefreshing(true);
        currentPage = 1;
        requestGoods(refreshMode);
    }

    private void onLoadMoreRequested() {
        // The page is raised before the request, so every path that drops or fails the load-more
        // must lower it again.
        currentPage++;
        requestGoods(loadMoreMode);
    }

    /**
     * When offline, the request ends at once and the empty state is redrawn. While a request is in
     * flight, further load-more calls are dropped, and a refresh waits to run when it ends.
     */
    protected void requestGoods(int mode) {
        // Offline: a load-more gives back its page increment and ends the helper's loading footer,
        // then onRequestFinished runs, which either replays a queued refresh or redraws the empty
        // state.
        if (!NetworkUtils.isConnected(context)) {
            if (mode == loadMoreMode) {
                currentPage--;
                loadMoreHelper.loadMoreComplete2();
            }
            onRequestFinished();
            return;
        }
        // Example: while page 2 is loading, a load-more makes currentPage 3 and then this branch
        // sets it back to 2; a refresh only sets refreshPending and returns.
        if (loading) {
            if (mode == loadMoreMode) {
                currentPage--;
                loadMoreHelper.loadMoreComplete2();
            } else {
                refreshPending = true;
            }
            return;
        }
        loading = true;

        try {
            // The callback reads this mode back as pageType when the response arrives, so it is
            // set before the call is made.
            requestCallback.setPageType(mode);
            // For example, categoryId "12" gives the filter "0,12,0".
            String filter = "0," + categoryId + ",0";
            ReviewApi.getInstance().loadGoodsList(context, currentPage, pageSize, categoryIdFromIntent, sortType, filter, "", nodeType, "", "", null, 0, null, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            if (mode == loadMoreMode) {
                currentPage--;
                loadMoreHelper.loadMoreComplete2();
            }
            onRequestFinished();
        }
    }

    /**
     * Shared by every request; pageType, set by setPageType just before each call, decides whether
     * the response replaces the list or is appended to it.
     */
    protected GoodsRequestCallback requestCallback = new GoodsRequestCallback() {
        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
            try {
                JSONObject jsonData = new JSONObject(responseString);
                int totalPage = jsonData.optInt("total_page");
                // currentPage is overwritten with the page number the server reports, not the one
                // that was requested.
                currentPage = jsonData.optInt("cur_page");
                int totalSize = jsonData.optInt("result_num");
                tvStyle.setText(getString(R.string.styles, String.valueOf(totalSize)));

                List<GoodsBean> goodsBeanList = GoodsBean.arrayGoodsBeanFromData(jsonData.optString("goods_list"), true);
                if (!categoriesLoaded) {
                    categories = CategoryViewBean.arrayGoodsBeanFromData(jsonData.optString("category_list"), true);
                    if (categories != null && categories.size() > 0) {
                        selectedCategoryName = categories.get(0).getCat_name();
                        if (!isSpecialCategory) {
                            tvCategory.setText(categories.get(0).getCat_name());
                        }
                    }
                    categoriesLoaded = true;
                }

                // On refresh the list is cleared before the new items are added, so an empty
                // response leaves the list empty and onRequestFinished shows the empty state.
                if (pageType == refreshMode) {
                    goodsList.clear();
                }
                if (goodsBeanList != null && goodsBeanList.size() > 0) {
                    goodsList.addAll(goodsBeanList);
                }
                adapter.notifyDataSetChanged();

                if (pageType == loadMoreMode) {
                    // Example: cur_page 2 of total_page 3 allows more loading, and cur_page 3 of 3
                    // marks the end so no further load-more is triggered.
                    if (currentPage < totalPage) {
                        loadMoreHelper.loadMoreComplete2();
                    } else {
                        loadMoreHelper.loadMoreEnd2();
                    }
                }
                onRequestFinished();
            } catch (Exception e) {
                e.printStackTrace();
                onRequestFinished();
            }
        }

        @Override
        public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
            // Only a failed load-more shows a toast and moves the page back; a failed refresh just
            // leaves the current list in place.
            if (pageType == loadMoreMode) {
                ToastUtil.show(R.string.connection_is_required);
                currentPage--;
                loadMoreHelper.loadMoreComplete2();
            }
            onRequestFinished();
        }
    };

    protected void onRequestFinished() {
        // Clears the in-flight flag before a queued refresh is sent, otherwise requestGoods would
        // turn it away as busy.
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            currentPage = 1;
            requestGoods(refreshMode);
            // Returns before stopping the refresh spinner, so the spinner keeps turning while the
            // queued refresh runs.
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // With no items the empty state shows the network-error or no-items layout; otherwise the
        // grid is shown again.
        if (adapter.getItemCount() <= 0) {
            showEmptyState(true, false);
        } else {
            showEmptyState(false, false);
        }
    }

    protected void showEmptyState(boolean show, boolean loadingState) {
        // The other views are only touched after this check passes.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // With loadingState true the loading layout is shown; with it false the error layout
            // is shown instead.
            mLoadingDataLayout.setVisibility(loadingState ? View.VISIBLE : View.GONE);
            llNetworkError.setVisibility(loadingState ? View.GONE : View.VISIBLE);
            if (!loadingState) {
                // With a network present the picture and text say there are no items and the
                // reload button is hidden; without one they ask for a connection and show reload.
                mIvNetError.setImageResource(NetworkUtils.isNetworkAvailable() ? R.drawable.show_no_order : R.drawable.network_anomaly);
                mTvNetErrorTips.setText(NetworkUtils.isNetworkAvailable() ? R.string.no_more_item : R.string.connection_is_required);
                mTvNetErrorReload.setVisibility(NetworkUtils.isNetworkAvailable() ? View.GONE : View.VISIBLE);
            }
        }
        mLoadMoreRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    @OnClick({R.id.top_bar_left_back_image_view, R.id.img_category_search, R.id.tv_category, R.id.tv_sort})
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.top_bar_left_back_image_view:
                finish();
                break;
            case R.id.img_category_search:
                Intent intentSearch = new Intent(this, SearchActivity.class);
                startActivity(intentSearch);
                break;
            case R.id.tv_category:
                if (categories == null) {
                    return;
                }
                // Moves the arrow drawable's level from 0 to 10000 over 240 ms when the popup
                // opens; the dismiss listener plays it back from 10000 to 0.
                ObjectAnimator.ofInt(cateArrowDrawable, "level", 0, 10000).setDuration(240).start();
                CategoryPopAdapter<CategoryViewBean> categoryAdapter = new CategoryPopAdapter<>(categories, selectedCategoryName);
                categoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        CategoryViewBean item = (CategoryViewBean) adapter.getItem(position);
                        selectedCategoryName = item.getCat_name();
                        tvCategory.setText(item.getCat_name());
                        // Choosing a category sets the filter id, shows the loading state and
                        // refreshes from page 1 before closing the popup.
                        categoryId = item.getCat_id();
                        showEmptyState(true, true);
                        currentPage = 1;
                        requestGoods(refreshMode);
                        dismissPopup();
                    }
                });
                popupWindow = CategoryPopupHelper.createPopup(this, categoryAdapter, v);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ObjectAnimator.ofInt(cateArrowDrawable, "level", 10000, 0).setDuration(240).start();
                    }
                });
                popupWindow.showAsDropDown(v, -getResources().getDimensionPixelOffset(R.dimen.category_x_offset), 0);
                break;
            case R.id.tv_sort:
                // This local array of sort labels hides the categories field inside this case.
                final String[] categories = getResources().getStringArray(R.array.prefecture_by_text);
                ObjectAnimator.ofInt(sortArrowDrawable, "level", 0, 10000).setDuration(240).start();
                final CategoryPopAdapter<String> pafAdapter = new CategoryPopAdapter<>(Arrays.asList(categories), sortIndex);
                pafAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Taps made while offline are ignored and the popup stays open.
                        if (!NetworkUtils.isConnected(context)) {
                            return;
                        }
                        tvSort.setText(categories[position]);
                        sortIndex = position;
                        // Picks the sort value from prefecture_by_value at the same index as the
                        // chosen label in prefecture_by_text, so both arrays must list their
                        // entries in the same order.
                        sortType = context.getResources().getStringArray(R.array.prefecture_by_value)[sortIndex];
                        showEmptyState(true, true);
                        currentPage = 1;
                        requestGoods(refreshMode);
                        dismissPopup();
                    }
                });
                popupWindow = CategoryPopupHelper.createPopup(this, pafAdapter, v);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ObjectAnimator.ofInt(sortArrowDrawable, "level", 10000, 0).setDuration(240).start();
                    }
                });
                popupWindow.showAsDropDown(v, -getResources().getDimensionPixelOffset(R.dimen.sort_x_offset), 0);
                break;
        }
    }

    private void dismissPopup() {
        // Clearing the reference means a later call does nothing until a new popup is created.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected Fragment getFragment() {
        // Returns no fragment; the screen is built from the layout below.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prefecture;
    }
}

/*
 * Shows a two-column grid of goods for one category, with sort, price, category or zone pop-ups, a
 * keyword row and a side drawer of filters, and reports list views, exposures and clicks to
 * tracking. onCreate reads the arguments and creates the view models. initView binds views,
 * derives visibility, the default sort and filterCode from nodeType and categoryId, turns the
 * sort, price and refine arguments into one-shot flags, and then requests the first page. Every
 * user choice resets to page 1 and calls loadGoodsPage, which sends the shared state (sortKey,
 * filterCode, priceKey, refineKeys, checked style, filterTip) to ReviewApi.loadGoodsList.
 * requestCallback parses the answer into goodsList; on the first load it also builds price labels,
 * drawer items and the category list, and applies the argument selections once. isLoading allows
 * one request at a time, and pendingCategoryId holds a first-page request made in the meantime.
 */
package com.valvato.app.rosegal.categories;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.SimpleGoodsAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.entitys.CategoryViewBean;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.GoodsStyleBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import app.cart.CartViewModel;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.SearchActivity;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.ClickTracker;
import com.fz.common.view.utils.ViewUtils;
import network.NetworkUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.ReviewApi;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.CartBadgeView;
import com.valvato.app.rosegal.view.RGDrawerLayout;
import com.valvato.app.rosegal.view.goods.GoodsExposureListener;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rosegal.R;

import http.GoodsRequestCallback;
import http.HttpHeader;
import decoration.CategorySpacingDecoration;
import decoration.GoodsSpacingDecoration;
import wishlist.GoodsViewModel;
import wishlist.WishlistHelper;
import common.CollectionUtil;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.fenvatec.library.util.ToastUtil;
import analytics.CurrencyRefresher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hostContext, hostActivity and attached are not declared here and are inherited; pageType, read
 * inside requestCallback, belongs to GoodsRequestCallback.
 */
public class GoodsByCategoryFragment extends BackHandleFragment {

    @BindView(R.id.title_name)
    TextView mTitleName;

    @BindView(R.id.title_style)
    TextView mTitleStyle;

    @BindView(R.id.traintLayout_category)
    ConstraintLayout layoutTop;

    @BindView(R.id.tv_category)
    TextView tvCategory;

    @BindView(R.id.tv_sort)
    TextView tvSort;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_filter)
    TextView tvFilter;

    @BindView(R.id.tv_price_badge)
    TextView tvPriceBadge;

    @BindView(R.id.tv_filter_badge)
    TextView tvFilterBadge;

    @BindView(R.id.side_view)
    AbstractPropertyView propertyView;

    @BindView(R.id.load_more_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.category_key_ry)
    RecyclerView mCategoryRecyclerView;

    @BindView(R.id.fl_top)
    FrameLayout fl_top;

    @BindView(R.id.cart_badge)
    CartBadgeView cartBadgeView;

    @BindView(R.id.drawer_layout)
    RGDrawerLayout drawerLayout;

    @BindView(R.id.img_category_search)
    ImageView imgCategorySearch;

    @BindDrawable(R.drawable.upg_ic_filter)
    Drawable drawableFilter;

    @BindDrawable(R.drawable.upg_ic_hook_small)
    Drawable drawableHook;

    @BindString(R.string.filter_clear)
    String txtClear;

    @BindString(R.string.filter_priority_dispatch)
    String txtPriority;

    @BindString(R.string.filter_exclusive_goods)
    String txtExclusive;

    @BindString(R.string.all_prices)
    String txtAllPrices;

    /**
     * Stays true until a successful response has built the price labels and drawer items. Choosing
     * another category or zone sets it back to true, so the next response rebuilds them for the
     * new list.
     */
    private boolean isFirstLoad = true;
    /**
     * These three flags come from the sort, price and refine arguments, and each is consumed once:
     * applySortIndex, applyPriceFilter and applyRefineSelections clear their flag on first use.
     */
    private boolean hasSortParam;
    private boolean pendingPriceFilter;
    private boolean hasRefine;
    /**
     * The drop-down that is currently shown; dismissPopup closes it and clears the reference only
     * if it is showing.
     */
    private PopupWindow popupWindow;

    /**
     * categoryId is the argument category and never changes after readArguments. The id actually
     * requested is kept in currentCategoryId.
     */
    private int categoryId, nodeType, subCategoryId;
    /**
     * Position in the current sort list. showSortPopup uses it as the checked row and as the index
     * into the matching value array for sortKey.
     */
    private int sortIndex;
    private String sortKey = "hot";
    private String categoryName;
    private String selectedCategoryName;
    /**
     * Name sent with keyword-row tracking: the argument category name, or the chosen
     * sub-category's name when one is preselected or picked.
     */
    private String categoryLabel;
    /**
     * Kept so parseStyles can re-check the same style after a reload replaces the styles list.
     */
    private String selectedStyleId;
    /**
     * isZoneMode is true only for categoryId -9 with nodeType 1; the category pop-up then lists
     * zone_view_all entries in place of server categories.
     */
    private boolean isZoneMode, isSpecial, isCustom;

    /**
     * Selected filter keywords joined by "~" (see updateFilterState), or the raw refine argument
     * before the first apply. It is sent as the refine value of every request.
     */
    private StringBuilder refineKeys;
    /**
     * filterCode is three comma-separated fields, for example "0,0,0"; its layout depends on the
     * mode, as set in updateViewVisibility, showCategoryPopup and updateFilterState.
     */
    private String sortParam, priceKey, filterCode;
    private String priceParam, refineParam, filterTip;

    protected SimpleGoodsAdapter goodsAdapter;
    protected GridLayoutManager gridLayoutManager;

    protected RefreshLoadMoreHelper<GoodsBean> loadMoreHelper;

    private KeywordsAdapter keywordsAdapter;

    private List<GoodsStyleBean> styles = new ArrayList<>();
    private List<CategoryViewBean> categories;
    /**
     * propertyItems holds every drawer entry from the first response. selectedItems is handed to
     * propertyView by setData along with it, and holds the chosen entries that buildFilterJson,
     * updateFilterState and the badge read.
     */
    private List<FilterEntry> propertyItems = new ArrayList<>();
    private List<FilterEntry> selectedItems = new LinkedList<>();

    /**
     * Computed once at the end of initView, after updateViewVisibility has set currentCategoryId.
     */
    private String pageKey;
    private String zoneTitle;
    private String recommendId;
    /**
     * Cached output of buildFilterJson. loadGoodsPage sets it to null before each request, and
     * tracking code rebuilds it on demand, so it follows the current filters.
     */
    private String filterParams;
    /**
     * Label of the chosen price row. txtAllPrices, or null before any prices are loaded, means no
     * price filter.
     */
    private String selectedPrice;
    private int filterMode;

    protected List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * currentPage is the page number sent with the next request. The callback overwrites it with
     * the server's cur_page, and totalPages with total_page.
     */
    protected int currentPage = 1;
    protected int totalPages = 1;
    protected int pageSize = 20;
    protected boolean isLoading = false;
    /**
     * First-page request made while another request was running. loadPendingPage sends it and
     * drops the stale answer.
     */
    private Integer pendingCategoryId;
    private int currentCategoryId;
    /**
     * The category list is read only from the first successful response and never again, even
     * after switching category.
     */
    private boolean categoriesLoaded = false;

    /**
     * priceLabels is priceKeys shifted by one: index 0 is txtAllPrices, and index i is the words
     * of priceKeys[i - 1]. For example, three keys give four labels.
     */
    private List<PriceKey> priceKeys = new ArrayList<>();
    private List<String> priceLabels = new ArrayList<>();

    /**
     * Goods ids already reported through onExpose, so each id is reported once for the life of the
     * fragment. exposedGoodsIds does the same by style id for onGoodsExposed and is emptied in
     * onDestroyView.
     */
    private List<String> clickedGoodsIds = new ArrayList<>();
    private List<String> exposedGoodsIds = new ArrayList<>();

    private Gson gson = new Gson();
    protected CartViewModel cartViewModel;
    protected GoodsViewModel viewModel;
    private WishlistHelper wishlistHelper;

    /**
     * Returns true only when the end drawer was open and a close was started, so the caller can
     * tell whether anything was dismissed.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }
        return false;
    }

    private void initDrawer() {
        // Locked closed so the drawer cannot be swiped open; toggleFilterDrawer still opens it
        // with openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (propertyView != null) {
                    // propertyView is collapsed on every close, so the next open starts collapsed.
                    propertyView.collapse();
                }
            }
        });
    }

    private void initRecyclerView() {
        goodsAdapter = new SimpleGoodsAdapter(goodsList, "category_list");
        // keywordsAdapter must exist before initCategoryRecycler attaches it to the keyword row.
        initKeywordsAdapter();

        initCategoryRecycler(mCategoryRecyclerView);

        mRecyclerView.setAdapter(goodsAdapter);
        // Two columns. The span lookup below returns 2 so that certain item types fill a whole
        // row, and every other item fills one column.
        gridLayoutManager = new WrapGridLayoutManager(hostContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = goodsAdapter.getItemViewType(position);
                // these item types take the full row
                if (type == 268436821 || type == 268436002 || type == 268436275 ||
                        type == 268435729) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GoodsSpacingDecoration());
        mRecyclerView.addOnScrollListener(new ScrollToTopListener(fl_top));
        // Exposure is reported once per goods id. filterParams is rebuilt here when null, because
        // loadGoodsPage clears it before each request.
        goodsAdapter.setOnExposeListener(new GoodsExposureListener() {
            @Override
            public void onExpose(int index) {
                try {
                    GoodsBean goodsBean = goodsAdapter.getItem(index);
                    if (!clickedGoodsIds.contains(goodsBean.getGoodsId())) {
                        if (filterParams == null) {
                            filterParams = buildFilterJson();
                        }
                        // Positions sent to tracking are one-based, so index 0 is reported as 1.
                        trackGoodsClick(false, goodsBean, index + 1);
                        clickedGoodsIds.add(goodsBean.getGoodsId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        goodsAdapter.setOnItemActionListener(new GoodsItemView.Listener() {
            @Override
            public void onGoodsExposed(String goodsId, String goodsTitle, String styleId, String catName, int position) {
                // De-duplicated by style id through exposedGoodsIds, separately from the goods-id
                // set used in onExpose.
                if (!exposedGoodsIds.contains(styleId)) {
                    CurrencyRefresher.trackCategoryGoodsClick(pageKey, styleId, catName, sortKey, position + 1);
                    exposedGoodsIds.add(styleId);
                }
            }

            @Override
            public void onWishClick(String goodsId, int position) {
                if (wishlistHelper != null) {
                    // The wishlist toggle carries the page key, the current sort and the one-based
                    // position for tracking.
                    wishlistHelper.toggleWishlist(goodsId, new WishlistHelper.TrackingParams(getPageKey(), sortKey, position + 1));
                }
            }

            @Override
            public void onGoodsClick(String goodsId, String goodsTitle, String styleId, int position, View view) {
                // Builds a minimal bean from the callback values. openGoodsDetail reads the image
                // itself from the adapter item at the same position.
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsId(goodsId);
                goodsBean.setGoodsTitle(goodsTitle);
                goodsBean.setCatName(styleId);
                GoodsByCategoryFragment.this.openGoodsDetail(goodsBean, position, view);
            }
        });
        loadMoreHelper = new RefreshLoadMoreHelper<>(mRecyclerView, goodsAdapter, null);
        loadMoreHelper.setLoadMoreCallback(new RefreshLoadMoreHelper.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while any request runs.
                if (isLoading) return;
                // The page is bumped before loadGoodsPage, which sends currentPage. If isLoading
                // is still false afterwards, no request is running (for example when offline), so
                // the bump is undone. Example: page 3 asks for 4; offline, it drops back to 3.
                currentPage++;
                loadGoodsPage(2, currentCategoryId);
                if (!isLoading) currentPage--;
            }
        });
    }

    /**
     * Parses the filter JSON of buildFilterJson, e.g. {"a":"1","b":"2"}, into {a=1, b=2}. Parse
     * errors leave a partial map.
     */
    private Map<String, String> parseFilterMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, obj.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Replaces the adapter's empty view. When connected it shows the empty-list image and
     * no-more-items text and hides reload; when offline it shows the network image, the connection
     * text and a reload button. It clears isLoading so later requests are not blocked.
     */
    protected void showNetworkError() {
        try {
            this.isLoading = false;
            View errorView = LayoutInflater.from(this.getContext()).inflate(R.layout.common_network_error_layout, this.mRecyclerView, false);
            goodsAdapter.setEmptyView(errorView);
            View layout = errorView.findViewById(R.id.ll_network_error);
            layout.setVisibility(View.VISIBLE);
            // Reload goes through onReloadClick, which asks for page 1 of the argument categoryId
            // rather than currentCategoryId.
            errorView.findViewById(R.id.tv_reload).setOnClickListener(v -> {
                this.onReloadClick(v);
            });
            ImageView ivNet = (ImageView) errorView.findViewById(R.id.iv_net_error);
            TextView tvTips = (TextView) errorView.findViewById(R.id.tv_net_error_tips);
            TextView tvReload = (TextView) errorView.findViewById(R.id.tv_reload);
            ivNet.setImageResource(NetworkUtil.isConnected() ? R.drawable.upg_empty_order : R.drawable.upg_network_error);
            tvTips.setText(NetworkUtil.isConnected() ? R.string.no_more_item : R.string.connection_is_required);
            tvReload.setVisibility(NetworkUtil.isConnected() ? View.GONE : View.VISIBLE);
            // Pins the keyword row while the error or empty view is shown; loadGoodsPage turns
            // scrolling back on.
            this.setScrollFlags(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        // filterMode must be set before the first request, because loadGoodsPage and
        // FilterItemFactory both read it.
        this.filterMode = 0;
        this.initDrawer();
        this.loadFirstPage();
    }

    /**
     * Serialises the chosen filters for tracking. Options of types 3 and 4 share one key per
     * attribute name, joined by commas: two selected options of attribute color, red and blue,
     * give {"color":"red,blue"}. Type 1 and type 5 entries become key "1". Returns an empty string
     * if building fails.
     */
    private String buildFilterJson() {
        try {
            JSONObject e = new JSONObject();
            // indexOf is 0 for txtAllPrices and -1 for an unknown label, so only a real price
            // range is written.
            if (priceLabels.indexOf(selectedPrice) > 0) {
                e.put("price", selectedPrice);
            }

            for (FilterEntry entity : selectedItems) {
                if (entity.getItemType() == 3 || entity.getItemType() == 4) {
                    FilterItem item = (FilterItem) entity;
                    if (item.isSelected()) {
                        if (e.has(item.getAttrName())) {
                            e.put(item.getAttrName(), e.getString(item.getAttrName()) + "," + item.getValue());
                        } else {
                            e.put(item.getAttrName(), item.getValue());
                        }
                    }
                } else if (entity.getItemType() == 1) {
                    Item item1 = (Item) entity;
                    if (!TextUtils.isEmpty(item1.getBriefNum())) {
                        e.put(item1.getBriefNum(), "1");
                    }

                } else if (entity.getItemType() == 5) {
                    FilterItem item2 = (FilterItem) entity;
                    if (item2.isSelected()) {
                        e.put(item2.getValue(), "1");
                    }
                }
            }

            return e.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Prunes selectedItems of entries no longer chosen and counts the rest for the badge. Example:
     * three type 3 entries with one deselected leave two entries and a badge of 2.
     */
    private void refreshFilterBadge() {
        Iterator<FilterEntry> iterator = this.selectedItems.iterator();

        int count = 0;
        while (iterator.hasNext()) {
            FilterEntry entity = iterator.next();
            if (entity.getItemType() == 3 || entity.getItemType() == 4) {
                if (!((FilterItem) entity).isSelected()) {
                    iterator.remove();
                    continue;
                }
            } else if (entity.getItemType() == 1) {
                if (TextUtils.isEmpty(((Item) entity).getBriefNum())) {
                    iterator.remove();
                    continue;
                }
            } else if (entity.getItemType() == 5) {
                if (!((FilterItem) entity).isSelected()) {
                    iterator.remove();
                    continue;
                }
            } else {
                // other item types are neither counted nor removed
                continue;
            }
            count++;
        }

        this.updateFilterBadge(count);
    }

    private void closeDrawer() {
        if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawer(Gravity.END);
        }

    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    private void initKeywordsAdapter() {
        // Makes the keyword row single-select. Tapping the checked style unchecks all, so the
        // request sends no style; tapping another style checks only that one.
        keywordsAdapter = new KeywordsAdapter(styles);
        keywordsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                for (int i = 0; i < styles.size(); i++) {
                    if (position == i) {
                        styles.get(i).check = !styles.get(i).check;
                    } else {
                        styles.get(i).check = false;
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();
                // Reloads page 1; getSelectedStyleId inside loadGoodsPage picks up the new check
                // state.
                currentPage = 1;
                loadGoodsPage(1, currentCategoryId);
                // 埋点
                CurrencyRefresher.trackKeywordSelect(categoryLabel, pageKey);
            }
        });
    }

    /**
     * Drawer callbacks. On apply, updateFilterState rebuilds the request values and reloads page
     * 1, then refreshFilterBadge prunes selectedItems and recounts.
     */
    private PropertyListener propertyListener = new PropertyListener() {
        @Override
        public void onApply() {
            currentPage = 1;
            updateFilterState();
            refreshFilterBadge();
            closeDrawer();
        }

        @Override
        public void close() {
            closeDrawer();
        }
    };
    /**
     * pageType is the value given to setPageType by the last loadGoodsPage: 1 for a first page, 2
     * for load more. On failure, a first page shows the error view and ends load more. A load more
     * undoes the page bump from onLoadMore and shows a toast.
     */
    protected GoodsRequestCallback requestCallback = new GoodsRequestCallback() {
        @Override
        public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
            LogUtil.d("GoodsByCategoryFragment", "get_goods_by_category FAIL:" + responseString);
            isLoading = false;
            // If a first page was asked for during this request, it is sent now and this answer is
            // not shown.
            if (loadPendingPage()) return;
            int type = pageType;

            if (1 == type) {
                showNetworkError();
                loadMoreHelper.loadMoreEnd2();
            } else if (2 == type) {
                currentPage--;
                ToastUtil.show(R.string.connection_is_required);
                loadMoreHelper.loadMoreComplete2();
            }
        }

        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
            isLoading = false;
            if (loadPendingPage()) return;
            LogUtil.d("GoodsByCategoryFragment", "get_goods_by_category SUCCESS:" + response);
            // An empty body or the literal text null is treated like a failure, except that load
            // more is always ended here.
            boolean shouldReturn = TextUtils.isEmpty(response) || "null".equals(response);
            if (shouldReturn) {
                if (1 == pageType) {
                    showNetworkError();
                } else if (2 == pageType) {
                    currentPage--;
                    ToastUtil.show(R.string.connection_is_required);
                }
                loadMoreHelper.loadMoreEnd2();
            } else {
                if (1 == pageType) {
                    // A first page replaces the list; load-more pages are appended below.
                    goodsList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Server values replace the local counters. A missing field gives 0 through
                    // optInt.
                    totalPages = jsonObject.optInt("total_page");
                    currentPage = jsonObject.optInt("cur_page");
                    int resultNum = jsonObject.optInt("result_num");
                    mTitleStyle.setVisibility(View.VISIBLE);
                    mTitleStyle.setText(getString(R.string.styles, String.valueOf(resultNum)));
                    parseStyles(jsonObject.optJSONArray("goods_base_style"));
                    List<GoodsBean> list = GoodsBean.arrayGoodsBeanFromData(jsonObject.optString("goods_list"), true);

                    // An empty first page saves the current filter JSON under pageKey with
                    // CurrencyRefresher.
                    if (currentPage <= 1 && CollectionUtil.isEmpty(list)) {
                        if (filterParams == null) {
                            filterParams = buildFilterJson();
                        }
                        CurrencyRefresher.saveFilterParams(pageKey, filterParams);
                    }

                    if (!categoriesLoaded) {
                        categories = CategoryViewBean.arrayGoodsBeanFromData(jsonObject.optString("category_list"), true);
                        if (categories != null && categories.size() > 0) {
                            ViewUtils.setVisible(tvCategory, true);
                            // The first category is preselected by default. With a sub-category on
                            // nodeType 1 or 10, the entry whose parsed cat_id equals subCategoryId
                            // is preselected instead; for example, subCategoryId 12 selects the
                            // entry whose cat_id parses to 12.
                            selectedCategoryName = categories.get(0).getCat_name();
                            categoryLabel = categoryName;
                            if (subCategoryId > 0 && (nodeType == 1 || nodeType == 10)) {
                                for (CategoryViewBean cb : categories) {
                                    if (PriceParser.parseId(cb.getCat_id()) == subCategoryId) {
                                        selectedCategoryName = cb.getCat_name();
                                        categoryLabel = cb.getCat_name();
                                        break;
                                    }
                                }
                            }
                        }
                        categoriesLoaded = true;
                    }
                    if (isFirstLoad) {
                        List<PriceKey> priceKeysTemp = FilterItemFactory.parsePriceKeys(response);
                        if (priceKeysTemp != null) {
                            priceKeys.clear();
                            priceLabels.clear();
                            priceKeys.addAll(priceKeysTemp);
                            for (int i = 0; i < priceKeys.size(); i++) {
                                // "All prices" is inserted once, before the first key, which gives
                                // the one-step offset used by showPricePopup and buildFilterJson.
                                if (i == 0) {
                                    priceLabels.add(txtAllPrices);
                                    selectedPrice = txtAllPrices;
                                }
                                priceLabels.add(priceKeys.get(i).getWords());
                                if (TextUtils.equals(priceKeys.get(i).getKey(), priceParam)) {
                                    // Runs for the key matching the price argument. It only changes the
                                    // selection when a price argument was passed in; otherwise
                                    // applyPriceFilter returns at once.
                                    applyPriceFilter(priceKeys.get(i).getWords());
                                }
                            }
                        }
                        // The drawer lists are rebuilt from this response. Refine-argument
                        // selections are applied only after setData, so they land in the lists the
                        // view now holds.
                        propertyItems.clear();
                        selectedItems.clear();
                        int isDressesCategory = jsonObject.optInt("is_dresses_category");
                        List<FilterEntry> parsed = FilterItemFactory.createFilterItems(getActivity(), response, filterMode, isDressesCategory);
                        if (CollectionUtil.isNotEmpty(parsed)) {
                            propertyItems.addAll(parsed);
                            propertyView.setData(propertyItems, selectedItems, propertyListener);
                            applyRefineSelections();
                        }
                        // Converts a sort argument into its position, once.
                        applySortIndex();
                        isFirstLoad = false;
                    }
                    LogUtil.d("GoodsByCategoryFragment", "get_goods_by_category:" + list);
                    if (CollectionUtil.isNotEmpty(list)) {
                        goodsList.addAll(list);
                        String screenName = "Cate_" + categoryName;
                        AnalyticsTracker.trackGoodsList(hostContext, list, screenName, currentPage);
                    }
                    goodsAdapter.notifyDataSetChanged();

                    // finishLoadPage gets null on the last page or when the list is empty;
                    // otherwise it gets this page's items. Example: with totalPages 5, page 5
                    // passes null because 5 > 4.
                    if (currentPage > totalPages - 1 || goodsList.size() == 0) {
                        loadMoreHelper.finishLoadPage(null);
                    } else {
                        loadMoreHelper.finishLoadPage(list);
                    }
                    // An empty first page shows the empty or error view in place of a blank grid.
                    if (1 == pageType && CollectionUtil.isEmpty(list)) {
                        showNetworkError();
                    }
                    trackListView();
                    updatePriceBadge();
                } catch (Exception e) {
                    e.printStackTrace();
                    goodsAdapter.notifyDataSetChanged();
                    onFailure(statusCode, headers, response, e);
                }
            }
        }
    };

    private void trackListView() {
        // Falls back to building the filter JSON when no cached copy exists after the last
        // request.
        Map<String, String> filters = parseFilterMap(filterParams == null ? buildFilterJson() : filterParams);
        CurrencyRefresher.trackListPage(pageKey, sortKey, filters, String.valueOf(categoryId), categoryName);
    }

    private void trackGoodsClick(boolean isClick, GoodsBean bean, int index) {
        if (bean != null) {
            if (isClick) {
                CurrencyRefresher.trackGoodsClick(pageKey, "列表页面", bean, filterParams, sortKey, index);
            } else {
                CurrencyRefresher.trackGoodsExposure(pageKey, "列表页面", Arrays.asList(bean), filterParams, sortKey, index);
            }
        }
    }

    /**
     * True lets the keyword row scroll away with the app bar; false sets flags to 0, which pins
     * it. The row's layout params must be AppBarLayout.LayoutParams for the cast to hold.
     */
    private void setScrollFlags(boolean isDrag) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mCategoryRecyclerView.getLayoutParams();
        layoutParams.setScrollFlags(isDrag ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);
        mCategoryRecyclerView.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.cart_badge, R.id.fl_top, R.id.img_category_search, R.id.top_bar_left_back_image_view,
            R.id.top_bar_left_back_layout, R.id.tv_category, R.id.tv_filter, R.id.tv_price, R.id.tv_sort})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_price:
                this.showPricePopup(v);
                break;
            case R.id.tv_category:
                this.showCategoryPopup(v);
                break;
            case R.id.tv_sort:
                this.showSortPopup(v);
                break;
            case R.id.tv_filter:
                this.toggleFilterDrawer();
                break;
            case R.id.img_category_search:
                this.openSearch();
                break;
            case R.id.fl_top:
                // Jumps the grid back to its first item.
                this.gridLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case R.id.cart_badge:
                this.openCart();
                break;
            case R.id.top_bar_left_back_image_view:
            case R.id.top_bar_left_back_layout:
                // Back depends on the host: MainActivity switches to its home tab,
                // GoodsByCategoryActivity finishes, and otherwise the back stack is popped only
                // while attached.
                if (this.getActivity() instanceof MainActivity) {
                    ((MainActivity) this.getActivity()).showHomeTab();
                } else if (this.getActivity() instanceof GoodsByCategoryActivity) {
                    this.getActivity().finish();
                } else if (attached && this.getFragmentManager() != null) {
                    this.getFragmentManager().popBackStack();
                }
        }

    }

    /**
     * Applies the refine argument once to the freshly built drawer items, matching by substring
     * against the whole refine string. A type 1 item is chosen when its keyword occurs in it. For
     * a type 2 group whose briefNum occurs in it, the group's already-selected sub-options are
     * added. The filter button is then highlighted.
     */
    private void applyRefineSelections() {
        if (!hasRefine) return;
        hasRefine = false;
        String keys = refineKeys.toString();
        for (FilterEntry entity : propertyItems) {
            if (entity.getItemType() == 1) {
                Item item = (Item) entity;
                if (keys.contains(item.getKeyword())) {
                    item.setBriefNum(item.getKeyword());
                    item.backups();
                    // The contains check keeps selectedItems free of duplicates.
                    if (!selectedItems.contains(item)) selectedItems.add(item);
                }
            } else if (entity.getItemType() == 2) {
                Item item = (Item) entity;
                if (item.getBriefNum() != null && keys.contains(item.getBriefNum())) {
                    for (FilterItem opt : item.getSubItems()) {
                        if (opt.isSelected()) {
                            opt.backups();
                            if (!selectedItems.contains(opt)) selectedItems.add(opt);
                        }
                    }
                }
            }
        }
        refreshFilterBadge();
        setFilterHighlight(true);
    }

    private void applyPriceFilter(String priceLabel) {
        // Runs at most once, and only when a price argument was given; it marks the price button
        // as active without requesting again.
        if (!pendingPriceFilter) return;
        pendingPriceFilter = false;
        selectedPrice = priceLabel;
        TypefaceManager.getInstance().applyTypeface(tvPrice, 1);
        tvPrice.setTextColor(ContextCompat.getColor(this.getContext(), com.im.sdk.R.color.color_333333));
    }

    private void applySortIndex() {
        if (!hasSortParam) return;
        hasSortParam = false;
        String[] values;
        // Picks the same value array that showSortPopup uses for this mode, then matches the
        // argument case-insensitively. If several entries match, the last one wins.
        if (nodeType == 10 || isZoneMode) {
            values = getResources().getStringArray(R.array.app_only_by_value);
        } else if (isSpecial) {
            values = getResources().getStringArray(R.array.prefecture_by_value);
        } else {
            values = getResources().getStringArray(R.array.search_order_by_value);
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(sortParam)) {
                sortIndex = i;
            }
        }
    }

    /**
     * Returns the id of the first checked style and caches it in selectedStyleId, or null and
     * clears the cache when none is checked.
     */
    private String getSelectedStyleId() {
        if (CollectionUtil.isNotEmpty(styles)) {
            for (GoodsStyleBean styleBean : styles) {
                if (styleBean.check) {
                    selectedStyleId = styleBean.id;
                    return selectedStyleId;
                }
            }
        }
        selectedStyleId = null;
        return null;
    }

    /**
     * Example: a custom list named Dresses gives virtual_DRESSES; nodeType 2 or 10 gives
     * virtual_category_DRESSES; any other case gives category_ plus currentCategoryId, such as
     * category_12. categoryName must be non-null for the first two branches.
     */
    private String getPageKey() {
        if (isCustom) {
            return String.format("virtual_%s", categoryName.toUpperCase());
        } else if (nodeType == 2 || nodeType == 10) {
            return String.format("virtual_category_%s", categoryName.toUpperCase());
        }
        return String.format("category_%s", currentCategoryId);
    }

    private void openGoodsDetail(GoodsBean bean, int index, View view) {
        // Does nothing once detached. index must be a valid position in the adapter data, since
        // the image and tracking bean are read there.
        if (attached && bean != null) {
            String goodsImg = goodsAdapter.getData().get(index).getGoodsImg();
            ProductDetailActivity.Launcher.startActivityWithTracking(hostContext, bean.getGoodsId(), goodsImg, getPageKey(), view, sortKey, index + 1);
            String screenName = "Cate_" + categoryName;
            AnalyticsTracker.trackGoodsClick(hostContext, bean, currentPage, screenName);
            trackGoodsClick(true, goodsAdapter.getItem(index), index + 1);
            // nodeType 2 reports a virtual-category event with the name; every other node type
            // reports the current category id.
            if (nodeType == 2) {
                ClickTracker.trackEvent("虚拟分类", String.format("virtual_category_%s", categoryName));
            } else {
                ClickTracker.trackEvent("推荐相关", String.format("category_%s", currentCategoryId));
            }
        }
    }

    private void readArguments() {
        // refineKeys is created here, before initFilterFlags appends to it. Keys missing from the
        // bundle give 0, false or null.
        refineKeys = new StringBuilder();
        filterTip = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("key_category_cat_id");
            categoryName = bundle.getString("key_category_cat_name");
            nodeType = bundle.getInt("key_category_node_type");
            subCategoryId = bundle.getInt("key_category_subcategory");
            sortParam = bundle.getString("key_category_sort");
            priceParam = bundle.getString("key_category_price");
            refineParam = bundle.getString("key_category_refine");
            recommendId = bundle.getString("recommend_id");
            isSpecial = bundle.getBoolean("is_special", false);
            isCustom = bundle.getBoolean("is_custom", false);

            String screenName = getString(R.string.screen_name_show_product_list_by_category);
            String from = bundle.getString("campaignParamsFromUrl");
            AnalyticsTracker.getInstance().trackScreen(hostContext, screenName, from);
        }
    }

    private void loadFirstPage() {
        // For nodeType 10 with a sub-category, that sub-category is requested directly and made
        // current. Otherwise the argument category is requested.
        if (subCategoryId > 0 && nodeType == 10) {
            currentCategoryId = subCategoryId;
            loadGoodsPage(1, subCategoryId);
        } else {
            loadPage(1);
        }
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
        TypefaceManager.getInstance().applyTypeface(mTitleName, 1);
        imgCategorySearch.setVisibility(View.VISIBLE);
        // The title shows the argument name, read in onCreate.
        mTitleName.setText(this.categoryName);
        initRecyclerView();
        // The cart badge is shown and the cart refreshed only inside GoodsByCategoryActivity.
        if (this.getActivity() instanceof GoodsByCategoryActivity) {
            cartBadgeView.setVisibility(View.VISIBLE);
            cartViewModel.refreshCart();
        }
    }

    private void onReloadClick(View v) {
        this.currentPage = 1;
        this.loadPage(1);
    }

    private void updateViewVisibility() {
        // currentCategoryId starts as the argument category; the category pop-up and loadFirstPage
        // may change it later.
        currentCategoryId = categoryId;
        isZoneMode = categoryId == -9 && nodeType == 1;
        // For nodeType 1 with these ids, the default sort becomes index 1, key new. A sort
        // argument applied later by initFilterFlags still overrides it.
        if (nodeType == 1 &&
                (categoryId == -5 || categoryId == -14 || categoryId == -15 || categoryId == -16)) {
            sortIndex = 1;
            sortKey = "new";
        }
        // Custom lists and ids -14, -15 and -16 hide the category button and lay out the sort
        // button alone.
        boolean isBrandsView = isCustom || categoryId == -14 || categoryId == -15 || categoryId == -16;
        tvCategory.setVisibility(isBrandsView ? View.GONE : View.VISIBLE);
        boolean hideFilter = isBrandsView || nodeType == 10 || nodeType == 11 ||
                currentCategoryId == -9 || currentCategoryId == -11 || currentCategoryId == -4 || currentCategoryId == -2 ||
                currentCategoryId == -8 || currentCategoryId == -3 || currentCategoryId == -10 || currentCategoryId == -13 ||
                currentCategoryId == -5 || currentCategoryId == -6;
        tvFilter.setVisibility(hideFilter ? View.GONE : View.VISIBLE);
        // The price button is shown exactly when the filter button is.
        tvPrice.setVisibility(tvFilter.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        updateTopLayout(isBrandsView);
        // The top bar is shown when filters are hidden or nodeType is 0 or 3, and hidden
        // otherwise.
        layoutTop.setVisibility(hideFilter || nodeType == 0 || nodeType == 3 ? View.VISIBLE : View.GONE);

        // nodeType 3 without custom defaults to the last sort value.
        if (nodeType == 3 && !isCustom) {
            String[] sortValues = getResources().getStringArray(R.array.search_order_by_value);
            sortIndex = sortValues.length - 1;
            sortKey = sortValues[sortIndex];
        }
        // In zone mode the first filterCode field is the zone: subCategoryId 2 gives "2,0,0" with
        // title zones[2]. An index beyond the array falls back to the zones[0] title but keeps
        // subCategoryId in filterCode. For nodeType 1 the sub-category goes in the middle field,
        // so 12 gives "0,12,0".
        if (isZoneMode) {
            if (subCategoryId > 0) {
                String[] zones = hostContext.getResources().getStringArray(R.array.zone_view_all);
                if (subCategoryId < zones.length) zoneTitle = zones[subCategoryId];
                else zoneTitle = zones[0];
                filterCode = subCategoryId + ",0,0";
            } else {
                zoneTitle = hostContext.getResources().getString(R.string.zone_all_deals);
                filterCode = "0,0,0";
            }
        } else if (subCategoryId > 0 && nodeType == 1) {
            filterCode = "0," + subCategoryId + ",0";
        }
    }

    /**
     * View models are scoped to this fragment. The wishlist helper reaches the activity, lifecycle
     * and goods view model through the host, and shows or dismisses the loading dialog after a
     * login result.
     */
    private void initViewModels() {

        CategoryViewModel vm = new ViewModelProvider(this).get(CategoryViewModel.class);
        viewModel = new ViewModelProvider(this).get(GoodsViewModel.class);
        cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        wishlistHelper = new WishlistHelper(new WishlistHelper.Host() {
            @Override
            public Activity getHostActivity() {
                return GoodsByCategoryFragment.this.getActivity();
            }

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return GoodsByCategoryFragment.this;
            }

            @Override
            public GoodsViewModel getViewModel() {
                return viewModel;
            }

            @Override
            public void onLoginResult(boolean isLoggedIn) {
                if (isLoggedIn) {
                    GoodsByCategoryFragment.this.showLoadingDialog();
                } else {
                    GoodsByCategoryFragment.this.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Returns without a pop-up when not in zone mode and no categories are loaded yet.
     */
    private void showCategoryPopup(View view) {
        if (!isZoneMode && CollectionUtil.isEmpty(categories)) return;
        CategoryPopAdapter pop;
        if (isZoneMode) {
            List<String> data = Arrays.asList(hostContext.getResources().getStringArray(R.array.zone_view_all));
            pop = new CategoryPopAdapter(data, zoneTitle);
            pop.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    String name = (String) baseQuickAdapter.getItem(position);
                    // Choosing the current entry again, compared case-insensitively, does nothing.
                    if (name.equalsIgnoreCase(zoneTitle)) return;
                    resetFilters();
                    // isFirstLoad is raised so the next response rebuilds prices and drawer items.
                    // categoriesLoaded stays true, so the category list itself is kept.
                    isFirstLoad = true;
                    zoneTitle = name;
                    // The tapped zone position becomes the first filterCode field, and the zone
                    // list is always requested as category -9.
                    filterCode = position + ",0,0";
                    loadGoodsPage(1, -9);
                    dismissPopup();
                }
            });
        } else {
            pop = new CategoryPopAdapter(categories, selectedCategoryName);
            pop.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    CategoryViewBean cb = (CategoryViewBean) baseQuickAdapter.getItem(position);
                    if (cb.getCat_name().equalsIgnoreCase(selectedCategoryName)) return;
                    resetFilters();
                    isFirstLoad = true;
                    selectedCategoryName = cb.getCat_name();
                    // Row 0 keeps the argument name as the tracking label; any other row uses its
                    // own name.
                    categoryLabel = position == 0 ? categoryName : cb.getCat_name();
                    // For nodeType 1 the category stays the argument one and the pick travels in
                    // filterCode's middle field. For other node types the picked id becomes
                    // currentCategoryId.
                    if (nodeType == 1) {
                        filterCode = "0," + cb.getCat_id() + ",0";
                        loadPage(1);
                    } else {
                        currentCategoryId = PriceParser.parseId(cb.getCat_id());
                        loadGoodsPage(1, currentCategoryId);
                    }
                    dismissPopup();
                }
            });
        }
        popupWindow = CategoryPopupHelper.createPopup(hostActivity, pop, view);
        // The negative x offset shifts the drop-down left of the button.
        popupWindow.showAsDropDown(view, -getResources().getDimensionPixelOffset(R.dimen.category_x_offset), 0);
    }

    /**
     * Row 0 is all prices and clears priceKey; row n uses priceKeys[n - 1]. For example, row 2
     * uses priceKeys[1]. The button font and color show whether a price filter is set.
     */
    private void showPricePopup(View view) {
        if (CollectionUtil.isEmpty(priceLabels)) return;
        CategoryPopAdapter pop = new CategoryPopAdapter(priceLabels, selectedPrice);
        pop.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String label = (String) adapter.getItem(position);
                if (label.equalsIgnoreCase(selectedPrice)) return;
                currentPage = 1;
                selectedPrice = label;
                updatePriceBadge();
                int index = position - 1;
                if (position > 0) {
                    priceKey = priceKeys.get(index).getKey();
                    TypefaceManager.getInstance().applyTypeface(tvPrice, 1);
                    tvPrice.setTextColor(ContextCompat.getColor(getContext(), com.im.sdk.R.color.color_333333));
                } else {
                    priceKey = null;
                    TypefaceManager.getInstance().applyTypeface(tvPrice, 0);
                    tvPrice.setTextColor(ContextCompat.getColor(getContext(), com.im.sdk.R.color.color_666666));
                }
                loadGoodsPage(1, currentCategoryId);
                dismissPopup();
            }
        });
        popupWindow = CategoryPopupHelper.createPopup(hostActivity, pop, view);
        popupWindow.showAsDropDown(view, -getResources().getDimensionPixelOffset(R.dimen.category_x_offset), 0);
    }

    private void toggleFilterDrawer() {
        // The drawer opens only when no request is running and the views are bound, after
        // propertyView refreshes.
        if (!isLoading && propertyView != null && drawerLayout != null) {
            propertyView.refresh();
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    private void showSortPopup(View view) {
        // Labels depend on the mode. The tapped position indexes the value array that
        // applySortIndex uses for the same mode, so nodeType 10 and zone mode share values even
        // though their labels differ.
        List<String> data = null;
        if (nodeType == 10) {
            data = Arrays.asList(getResources().getStringArray(R.array.category_by_text_app_only));
        } else if (isZoneMode) {
            data = Arrays.asList(getResources().getStringArray(R.array.category_by_text_nine));
        } else if (isSpecial) {
            data = Arrays.asList(getResources().getStringArray(R.array.prefecture_by_text));
        } else {
            data = Arrays.asList(getResources().getStringArray(R.array.category_by_text));
        }
        CategoryPopAdapter pop = new CategoryPopAdapter(data, sortIndex);
        pop.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping the current sort does nothing; any other sort reloads page 1.
                if (sortIndex == position) return;
                sortIndex = position;
                currentPage = 1;
                if (nodeType == 10 || isZoneMode) {
                    sortKey = hostContext.getResources().getStringArray(R.array.app_only_by_value)[sortIndex];
                } else if (isSpecial) {
                    sortKey = hostContext.getResources().getStringArray(R.array.prefecture_by_value)[sortIndex];
                } else {
                    sortKey = hostContext.getResources().getStringArray(R.array.search_order_by_value)[sortIndex];
                }

                loadGoodsPage(1, currentCategoryId);
                dismissPopup();
            }
        });
        popupWindow = CategoryPopupHelper.createPopup(hostActivity, pop, view);
        popupWindow.showAsDropDown(view, -getResources().getDimensionPixelOffset(R.dimen.sort_x_offset), 0);
    }

    /**
     * Rebuilds refineKeys, filterTip and filterCode from selectedItems, then reloads page 1. An
     * option whose attribute name equals the tip string sets filterTip; other chosen options add
     * their keyword and "~". For example, a and b give "a~b~", which is trimmed to "a~b".
     */
    private void updateFilterState() {
        refineKeys.setLength(0);
        filterTip = null;

        String tipPrefix = getString(R.string.filter_python_tip);

        String selectedBriefNum = "";
        boolean isClear = false, priority = false, exclusive = false;
        for (FilterEntry entity : selectedItems) {
            if (entity.getItemType() == 3 || entity.getItemType() == 4) {
                FilterItem selectedItem = (FilterItem) entity;
                if (selectedItem.isSelected()) {
                    if (tipPrefix.equals(selectedItem.getAttrName())) {
                        filterTip = selectedItem.getKey();
                    } else {
                        selectedBriefNum += (selectedItem.getKeyword() + "~");
                    }
                }
            } else if (entity.getItemType() == 1) {
                Item item = (Item) entity;
                if (TextUtils.isEmpty(item.getBriefNum())) continue;

                if (txtClear.equalsIgnoreCase(item.getBriefNum())) {
                    isClear = true;
                } else if (txtPriority.equalsIgnoreCase(item.getBriefNum())) {
                    priority = true;
                }
            } else if (entity.getItemType() == 5) {
                FilterItem selectedItem = (FilterItem) entity;
                if (txtClear.equalsIgnoreCase(selectedItem.getValue())) {
                    isClear = selectedItem.isSelected();
                } else if (txtPriority.equalsIgnoreCase(selectedItem.getValue())) {
                    priority = selectedItem.isSelected();
                } else if (txtExclusive.equalsIgnoreCase(selectedItem.getValue())) {
                    exclusive = selectedItem.isSelected();
                }
            }
        }
        if (!TextUtils.isEmpty(selectedBriefNum)) {
            refineKeys.append(selectedBriefNum.substring(0, selectedBriefNum.length() - 1));
        }
        boolean isFilterSet = isClear || priority ||
                exclusive || !TextUtils.isEmpty(selectedBriefNum) || !TextUtils.isEmpty(filterTip);
        setFilterHighlight(isFilterSet);

        // The three flags map to fields of filterCode: priority plus exclusive gives "0,1,2", and
        // none gives "0,0,0". This replaces any zone or sub-category code set before.
        String code = (isClear ? "1," : "0,") + (priority ? "1," : "0,") + (exclusive ? "2" : "0");
        this.filterCode = code;
        this.loadGoodsPage(1, currentCategoryId);
    }


    /**
     * Clears request filters before switching category or zone. Zone mode keeps its "0,0,0"
     * baseline. Sort, checked style and selectedItems are left as they are.
     */
    private void resetFilters() {
        currentPage = 1;
        filterCode = isZoneMode ? "0,0,0" : null;
        priceKey = null;
        refineKeys.setLength(0);
        filterTip = null;
    }

    /**
     * Runs after updateViewVisibility, so a sort argument overrides that default sort, and before
     * initData, so the first request already carries the arguments.
     */
    private void initFilterFlags() {
        hasSortParam = !TextUtils.isEmpty(sortParam);
        pendingPriceFilter = !TextUtils.isEmpty(priceParam);
        hasRefine = !TextUtils.isEmpty(refineParam);
        if (hasSortParam) sortKey = sortParam;
        if (pendingPriceFilter) priceKey = priceParam;
        if (hasRefine) refineKeys.append(refineParam);
    }

    private void setFilterHighlight(boolean isHighlight) {
        tvFilter.setSelected(isHighlight);
    }

    private void initCategoryRecycler(RecyclerView categoryRecyclerView) {
        // The keyword row scrolls horizontally.
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.addItemDecoration(new CategorySpacingDecoration());
        categoryRecyclerView.setAdapter(keywordsAdapter);
    }

    private void updatePriceBadge() {
        // The price badge shows the count 1 whenever a range other than all prices is chosen.
        if (selectedPrice != null && !selectedPrice.equals(txtAllPrices)) {
            tvPriceBadge.setVisibility(View.VISIBLE);
            setBadgeCount(tvPriceBadge, 1);
        } else {
            tvPriceBadge.setVisibility(View.GONE);
        }
    }

    /**
     * With the category button visible, sort is held between the parent's start and end with a
     * 0.42 horizontal bias. With it hidden, only the start link remains, so sort sits at the
     * start. Target 0 is the parent.
     */
    private void updateTopLayout(boolean isHiddenCategory) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layoutTop);
        // anchors: 7 = end, 6 = start
        if (isHiddenCategory) {
            constraintSet.clear(tvSort.getId(), 7);
        } else {
            constraintSet.connect(tvSort.getId(), 7, 0, 7);
        }
        constraintSet.connect(tvSort.getId(), 6, 0, 6);
        if (!isHiddenCategory) {
            constraintSet.setHorizontalBias(tvSort.getId(), 0.42f);
        }
        constraintSet.applyTo(layoutTop);
    }

    private void setBadgeCount(TextView badge, int count) {
        if (badge == null) return;
        // Counts above 99 show as "99+": 120 shows "99+", and 7 shows "7".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private void updateFilterBadge(int count) {
        // The filter badge is hidden for a count of 0.
        tvFilterBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            setBadgeCount(tvFilterBadge, count);
        }
    }

    private void openCart() {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), CartActivity.class);
        startActivity(intent);
        // Tracking names the entry point after the argument category id, not currentCategoryId.
        CurrencyRefresher.trackCartEntry("Category_" + categoryId);
    }

    private void openSearch() {
        Intent intent = new Intent(hostContext, SearchActivity.class);
        // The screen name is added only when the category has a name.
        if (!TextUtils.isEmpty(categoryName)) {
            String screenName = "Category_" + categoryId;
            intent.putExtra("af_screen_name", screenName);
        }
        startActivity(intent);
    }

    /**
     * Replaces styles from the response; a parse error leaves the list empty. It then re-checks
     * the style chosen before the reload and refreshes the keyword row.
     */
    private void parseStyles(JSONArray styleArray) {
        try {
            styles.clear();
            if (styleArray != null && styleArray.length() > 0) {
                List<GoodsStyleBean> styles2 = gson.fromJson(styleArray.toString(), new TypeToken<List<GoodsStyleBean>>() {
                }.getType());
                styles.addAll(styles2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtil.isNotEmpty(styles)) {
            for (GoodsStyleBean styleBean : styles) {
                if (styleBean.id.equals(selectedStyleId)) {
                    styleBean.check = true;
                    break;
                }
            }
        }
        keywordsAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the argument categoryId, not currentCategoryId.
     */
    protected void loadPage(int pageType) {
        loadGoodsPage(pageType, categoryId);
    }

    /**
     * Loads the first page asked for while the last request ran, if any. Returns true when it did,
     * so that request's answer, made for the old choice, is dropped.
     */
    private boolean loadPendingPage() {
        if (pendingCategoryId == null) return false;
        int pendingId = pendingCategoryId;
        pendingCategoryId = null;
        currentPage = 1;
        loadGoodsPage(1, pendingId);
        return true;
    }

    protected void loadGoodsPage(int pageType, int categoryId) {
        // filterParams is reset so tracking rebuilds it from the filters sent with this request.
        filterParams = null;
        // Only one request runs at a time. isLoading is cleared again by both callback paths and
        // by showNetworkError, so a failed or empty response never leaves loading blocked. A first
        // page asked for meanwhile waits, and the callback loads it in place of the old answer.
        if (this.isLoading) {
            if (1 == pageType) pendingCategoryId = categoryId;
            return;
        }
        // Offline, the error view is shown and isLoading stays false, which is how onLoadMore
        // knows to undo its page bump.
        if (!NetworkUtil.isConnected()) {
            showNetworkError();
            return;
        }
        if (isFirstLoad) {
            setFilterHighlight(false);
        }
        // A first page empties the grid at once and shows the loading layout as the empty view
        // until the answer arrives.
        if (1 == pageType) {
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            goodsAdapter.setEmptyView(R.layout.common_rg_loading);
        }
        this.isLoading = true;
        try {
            setScrollFlags(true);
            // The callback reads this page type to choose between first-page and load-more
            // handling.
            requestCallback.setPageType(pageType);
            // Sends currentPage, so callers set it before calling: 1 for a new list, or the
            // incremented value from onLoadMore.
            ReviewApi.getInstance().loadGoodsList(hostContext, currentPage, pageSize, categoryId,
                    sortKey, filterCode, recommendId, nodeType, refineKeys == null ? "" : refineKeys.toString(), priceKey, getSelectedStyleId(), filterMode, filterTip, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            if (1 == pageType) {
                showNetworkError();
                loadMoreHelper.loadMoreEnd2();
            } else if (2 == pageType) {
                ToastUtil.show(R.string.connection_is_required);
                loadMoreHelper.loadMoreComplete2();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_list_by_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and view models must be ready before initView, because initViews uses
        // cartViewModel.
        readArguments();
        initViewModels();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // onDestroyView releases the wishlist helper, so a view recreated for the same fragment
        // creates the view models and helper again.
        if (wishlistHelper == null) initViewModels();
        // Views must be bound before updateViewVisibility touches them, and pageKey is set last,
        // once currentCategoryId is known.
        initViews(view);
        updateViewVisibility();
        initFilterFlags();
        initData();
        this.pageKey = this.getPageKey();
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
    }

    public void onPageHidden() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so a recreated view reports exposures again; clickedGoodsIds is kept.
        exposedGoodsIds.clear();
        if (wishlistHelper != null) {
            wishlistHelper.release();
            // Nulling the helper makes initView rebuild it and makes wishlist taps no-ops until
            // then.
            wishlistHelper = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so openGoodsDetail and the back-stack pop do nothing after detach.
        attached = false;
    }
}

/*
 * Builds a two-column grid of search results for the intent's keyword, filled page by page from
 * ProductViewModel. requestPage builds the request JSON, records which page is being asked for and
 * sets loading. The LiveData observer onGoodsLoaded parses each reply with Gson, replaces the list
 * for page 1 or appends to it for later pages, and uses the reply's size to decide whether more
 * pages remain. The scroll listener asks for page + 1 only when the grid cannot scroll further
 * down, hasMore is true and loading is false, so page, loading and hasMore together stop
 * scroll-triggered requests from overlapping. ResultAdapter maps each bean to GoodsItemData for a
 * GoodsItemView row.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.entitys.CategoryGoodsBean;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.view.CartBadgeView;
import com.valvato.app.rosegal.view.RGDrawerLayout;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.support.CollectionUtils;

/**
 * Goods found for the keyword that SearchActivity, a deep link or a campaign page hands over in
 * "searched_keyword", twenty a page, the next page loaded when the list is scrolled to its end.
 */
public class SearchResultActivity extends RGBaseActivity {
    /**
     * Used both as the limit sent with each request and as the hasMore threshold: a reply shorter
     * than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    RGDrawerLayout drawerLayout;
    TextView tvPython;
    TextView tvFilter;
    ViewGroup searchRoot;
    TextView titleName;
    ConstraintLayout catFilter;
    TextView tvCorrectTips;
    TextView tvCategory;
    TextView mTitleStyle;
    RecyclerView searchResultRecycleView;
    View searchNetError;
    ImageView scrollToTopImageView;
    ImageView mIvSearch;
    CartBadgeView cartBadgeView;
    View loadingView;
    Drawable drawableHook;
    Drawable drawableFilter;
    String txtClear;
    String txtPriority;
    String txtExclusive;
    String txtAllPrices;

    private ProductViewModel viewModel;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is then told to
     * redraw, so it must not be replaced by another list.
     */
    private final List<CategoryGoodsBean.GoodsList> goodsList = new ArrayList<>();
    private ResultAdapter adapter;
    private String keyword;
    /**
     * The page last requested, not the last one received. onGoodsLoaded steps it back after a
     * failed later page, so the next scroll asks for that page again.
     */
    private int page = 1;
    /**
     * True from requestPage until the observer fires. It stops the scroll listener from asking
     * again in the meantime.
     */
    private boolean loading;
    /**
     * Starts true so that the first scroll to the end can load page 2. It becomes false once a
     * page returns fewer than PAGE_SIZE goods.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves keyword null. The title then shows empty, and JSONObject.put with
        // a null value removes the key, so no keyword is sent.
        keyword = getIntent().getStringExtra("searched_keyword");
        titleName.setText(keyword);
        adapter = new ResultAdapter(goodsList);
        searchResultRecycleView.setLayoutManager(new GridLayoutManager(this, 2));
        searchResultRecycleView.setAdapter(adapter);
        searchResultRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is fully shown. onScrolled
                // fires on every small move, and the loading flag keeps those repeated calls from
                // requesting the same page twice.
                if (!recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    requestPage(page + 1);
                }
            }
        });
        viewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        // The observer is registered before the first request below, so the reply to page 1
        // reaches onGoodsLoaded.
        viewModel.getSearchGoodsResponse().observe(this, this::onGoodsLoaded);
        requestPage(1);
    }

    /**
     * The parameter shadows the field. The field is overwritten only after the request params are
     * built.
     */
    private void requestPage(int page) {
        JSONObject param = new JSONObject();
        try {
            param.put("api_token", UserSessionHelper.getApiToken());
            param.put("keyword", keyword);
            param.put("page", page);
            param.put("limit", PAGE_SIZE);
            // These extras are read again for every page. Absent extras are put as null, which
            // removes the key, so they are not sent.
            param.put("recommend_id", getIntent().getStringExtra("recommend_id"));
            param.put("cat_id", getIntent().getStringExtra("cat_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.page = page;
        // loading and the spinner are set before the request goes out, so the reply that clears
        // them always finds them set.
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        viewModel.requestGoodsList(param);
    }

    /**
     * A failed first page shows the network error view; a failed later page keeps the list.
     */
    private void onGoodsLoaded(String json) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        CategoryGoodsBean bean = null;
        try {
            bean = new Gson().fromJson(json, CategoryGoodsBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A reply that fails to parse and one the server marks unsuccessful are handled alike.
        // Example: page 3 fails, so page goes back to 2, the error view stays hidden and the 40
        // goods already shown remain; the next scroll asks for page 3 again.
        if (bean == null || !bean.isSuccess()) {
            searchNetError.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
            if (page > 1) {
                page--;
            }
            return;
        }
        searchNetError.setVisibility(View.GONE);
        // Page 1 replaces the list. This covers both the first load and a reload from tv_reload.
        if (page == 1) {
            goodsList.clear();
        }
        List<CategoryGoodsBean.GoodsList> list = bean.getGoods_list();
        // Example: a reply of 20 goods keeps hasMore true, while 7 goods, an empty list or null
        // make it false and stop scroll loads. If the last page holds exactly 20 goods, one more
        // request is made, and its shorter reply ends paging.
        hasMore = CollectionUtils.isNotEmpty(list) && list.size() >= PAGE_SIZE;
        if (list != null) {
            goodsList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Package-private click handler for the ids below. The back layout, the back image and the
     * search icon all just finish this page.
     */
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_bar_left_back_layout || id == R.id.top_bar_left_back_image_view
                || id == R.id.img_category_search) {
            finish();
        } else if (id == R.id.cart_badge) {
            CartActivity.start(this);
        } else if (id == R.id.scroll_to_top_image_view) {
            searchResultRecycleView.scrollToPosition(0);
        } else if (id == R.id.tv_reload) {
            // Reload always restarts at page 1. The error view it sits in is only shown after a
            // failed first page.
            requestPage(1);
        } else if (id == R.id.tv_filter || id == R.id.tv_sort || id == R.id.tv_python || id == R.id.tv_category) {
            // The filter, sort, tv_python and category views all open the drawer at the end edge.
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    private void openDetail(CategoryGoodsBean.GoodsList goods, View view) {
        // The tapped view is passed on with the goods id and image, and "search" is given as the
        // source.
        ProductDetailActivity.Launcher.startActivityWithSource(this, goods.getGoods_id(), goods.getGoods_img(), "search", view);
    }

    final class ResultAdapter extends BaseQuickAdapter<CategoryGoodsBean.GoodsList, BaseViewHolder> {

        ResultAdapter(List<CategoryGoodsBean.GoodsList> data) {
            super(R.layout.item_goods, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CategoryGoodsBean.GoodsList item) {
            GoodsItemData data = new GoodsItemData();
            data.setGoodsId(item.getGoods_id());
            data.setGoodsSn(item.getGoods_sn());
            data.setGoodsTitle(item.getGoods_title());
            data.setGoodsImg(item.getGoods_img());
            data.setCatName(item.getCat_name());
            // Prices and stock come as values in the bean and are run through PriceParser before
            // they go into GoodsItemData.
            data.setShopPrice(PriceParser.parsePrice(item.getShop_price()));
            data.setMarketPrice(PriceParser.parsePrice(item.getMarket_price()));
            data.setGoodsNumber(PriceParser.parseInt(item.getGoods_number()));
            data.setPythonTips(item.getPython_tips());
            GoodsItemView itemView = helper.getView(R.id.goodsItemView);
            itemView.setPageName("search_result");
            itemView.setGoodsInfo(data);
            // A new listener is set on every bind, so a recycled row opens the goods it shows now,
            // not the goods it was first bound to.
            itemView.setOnClickListener(v -> openDetail(item, v));
        }
    }
}

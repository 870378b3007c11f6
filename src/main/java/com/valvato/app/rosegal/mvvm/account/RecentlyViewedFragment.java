/*
 * Shows recently viewed goods in a two-column grid, either paged from the account history or, when
 * an "af_sku_group" argument holds comma-separated goods ids, from that fixed id list. loadData
 * asks AccountViewModel for the total count and a page of ids, or posts the split argument ids
 * into the same LiveData. The ids observer joins them and asks ProductViewModel for the goods,
 * whose JSON then flows through onGoodsResponse into onGoodsLoaded. These steps share page,
 * goodsList and totalCount: page advances only after a non-empty load, and currency, cart and
 * count-update events reset it to 1. initViews must run before initData, because loading uses the
 * view models that initViews creates.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;
import app.recycler.decor.GridSpacingDecoration;
import app.events.CartEventHub;
import app.events.CurrencyChangedEvent;
import app.events.EventBusManager;
import app.events.TrackingEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyViewedFragment extends RGBaseFragment {
    @BindView(R.id.main_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mRecyclerView;

    private RecentlyGoodsAdapter goodsAdapter;
    private AccountViewModel accountViewModel;
    private ProductViewModel productViewModel;
    private RefreshLoadMoreHelper loadMoreHelper;
    private String sourcePage;

    /**
     * One-based page of history ids to request next; it is incremented after each non-empty load
     * and reset to 1 to reload from the start.
     */
    private int page = 1;
    private int pageSize = 20;
    private String skuGroup;
    /**
     * True when the argument gives a fixed id list: the grid then has no header, no load-more
     * callback and no span override, and it sends no click analytics or list impressions.
     */
    private boolean skuGroupMode = false;
    /**
     * Shown in the header text; it is set from the count LiveData or, in id-list mode, from the
     * number of ids.
     */
    private Long totalCount=0L;

    private List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * Goods ids already reported as visible; nothing here clears it, so each id is reported once
     * per fragment instance, even across reloads.
     */
    private List<String> exposedGoodsIds=new ArrayList<>();

    private TextView getMoreText;

    /**
     * recently viewed list impressions report for analytics.
     *
     * @param goodsBeanList
     */
    private void reportListImpressions(List<GoodsBean> goodsBeanList) {
        // Builds one analytics Product per bean with its id, name and category; a null or empty
        // list sends nothing.
        List<Product> products = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(goodsBeanList)) {
            for (int i = 0; i < goodsBeanList.size(); i++) {
                GoodsBean goodsBean = goodsBeanList.get(i);
                Product product = new Product();
                product.setId(goodsBean.getGoodsId());
                product.setName(goodsBean.getGoodsTitle());
                product.setCategory(goodsBean.getCatName());
                products.add(product);
            }
        }
        if (products.size() > 0) {
            AnalyticsTracker.getInstance().sendImpressions(mContext, mContext.getString(R.string.screen_name_all_recently), products);
        }
    }

    private void setupRecyclerView() {
        goodsAdapter = new RecentlyGoodsAdapter(goodsList, false);
        mRecyclerView.setAdapter(goodsAdapter);
        loadMoreHelper = new RefreshLoadMoreHelper(mRecyclerView, goodsAdapter, null);
        GridLayoutManager layoutManager = new WrapGridLayoutManager(mContext, 2);

        // Only history mode pages its data: in id-list mode all ids go out in one request, so no
        // load-more callback or span override is installed.
        if (!skuGroupMode) {
            loadMoreHelper.setLoadMoreCallback(new RefreshLoadMoreHelper.LoadMoreCallback() {
                @Override
                public void onLoadMore() {
                    loadData();
                }
            });
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtils.isEmpty(goodsList)) {
                        return 2;
                    }
                    // Position 0 is the header added by addGetMoreFooter, and the row after the
                    // last goods sits at goodsList.size() + 1; both take the full two spans. For
                    // example, with 4 goods, positions 1 to 4 take one span each and position 5
                    // takes two.
                    return position == 0 || position == goodsList.size() + 1 ? 2 : 1;
                }
            });
        }

        // Tapping a card and tapping its image both open the product detail through
        // openGoodsDetail.
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoodsDetail(position, view);
            }
        });
        // Most card actions are forwarded to GoodsItemViewCallbacks, with this anonymous listener
        // as the first argument; an image click goes to openGoodsDetail instead.
        goodsAdapter.setGoodsItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onGoodsSelected(String goodsId, String goodsClickUrl, String goodsImageUrl, String goodsName, int position) {
                GoodsItemViewCallbacks.onTrackEvent(this, goodsId, goodsClickUrl, goodsImageUrl, goodsName, position);
            }

            @Override
            public void onBuyClick(String goodsUrl, int position) {
                GoodsItemViewCallbacks.onClickTrack(this, goodsUrl, position);
            }

            @Override
            public void onSimilarClick(Context context, String goodsId) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, goodsId);
            }

            @Override
            public void onImageClick(String goodsId, String goodsUrl, String goodsImage, int position, View view) {
                openGoodsDetail(position, view);
            }

            @Override
            public void onCheckChanged(int position) {
                GoodsItemViewCallbacks.onStateChanged(this, position);
            }

            @Override
            public void onDeleteClick(int position) {
                GoodsItemViewCallbacks.onIndexChanged(this,position);
            }
        });
        goodsAdapter.setExposureListener(this::onItemVisible);
        if (!skuGroupMode) {
            // 添加商品总数
            addGetMoreFooter();
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration());
    }

    /**
     * Reports a goods item once per id: the first time its position is seen, the item goes through
     * updateGoodsRecord as a non-click and its id is remembered. Any exception, such as one from a
     * null item, is printed and ignored.
     */
    private void onItemVisible(int position) {
        try {
            GoodsBean bean = goodsAdapter.getItem(position);
            if(!exposedGoodsIds.contains(bean.getGoodsId())){
                updateGoodsRecord(false,bean);
                exposedGoodsIds.add(bean.getGoodsId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank JSON is treated as a failed request: a toast asks for a connection and, on the first
     * page only, the empty state is shown. Otherwise the JSON is parsed and handed to
     * onGoodsLoaded.
     */
    private void onGoodsResponse(String data) {
        if (!StringUtils.isBlank(data)) {
            List<GoodsBean> list = GoodsBean.arrayGoodsBeanFromData(data,true);
            onGoodsLoaded(list);
        } else {
            ToastHelper.showLongResource(R.string.connection_is_required);
            if (page == 1) {
                showEmptyState();
            }
        }
    }

    /**
     * A positive update count from AccountViewModel resets to page 1, empties goodsList, refreshes
     * the grid and shows the empty state; zero or less is ignored.
     */
    private void onCountChanged(Integer count) {
        if (count > 0) {
            page = 1;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            showEmptyState();
        }
    }

    private void observeViewModels() {
        accountViewModel.getRecentlyGoodsCount().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // Only the total is stored here; the header text picks it up at the next
                // updateFooterCount, which runs after goods load.
                totalCount=aLong;
            }
        });
        accountViewModel.getRecentlyGoodsList().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> ids) {
                // Joins the ids with commas and deletes the trailing one, so [12, 34] becomes
                // "12,34", then requests those goods. The page passed is always 1, since the
                // paging was already done on the ids.
                if (CollectionUtils.isNotEmpty(ids)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String id : ids) {
                        stringBuilder.append(id + ",");
                    }
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                    productViewModel.requestGoodsListByIds(stringBuilder.toString(), 1, "userIndex");
                } else {
                    // No ids ends loading for this page and, on page 1, shows the empty state.
                    loadMoreHelper.finishLoadPage(ids);
                    if (page == 1) {
                        showEmptyState();
                    }
                }
            }
        });
        // Goods JSON from both modes arrives here.
        productViewModel.getGoodsListJson().observe(this, this::onGoodsResponse);
        accountViewModel.getUpateCount().observe(this, count -> onCountChanged(count));
    }

    /**
     * Opens the product detail for the adapter item at this position and does nothing when there
     * is none; click analytics and the listing record are sent only in history mode.
     */
    private void openGoodsDetail(int position, View view) {
        GoodsBean item = goodsAdapter.getItem(position);
        if (item != null) {
            ProductDetailActivity.Launcher.startActivityWithSource(getActivity(),item.getGoodsId(),item.getGoodsImg(),sourcePage,view);
            if (!skuGroupMode) {
                trackProductClick(item);
                updateGoodsRecord(true,item);
            }
        }
    }

    /**
     * isClick true records a listing click; false, used for exposures, sends the bean as a
     * one-item list to trackAddToCartList. A null bean records nothing.
     */
    private void updateGoodsRecord(boolean isClick,GoodsBean goodsBean) {
        if(goodsBean!=null){
            if(isClick){
                TrackingEvents.trackProductListing(sourcePage,goodsBean);
            }else{
                TrackingEvents.trackAddToCartList(sourcePage, Arrays.asList(goodsBean));
            }
        }
    }

    /**
     * Builds the header row shown at grid position 0, holding the total-count text and a clear
     * button. Existing headers are removed first, so calling this again still leaves a single
     * header.
     */
    private void addGetMoreFooter() {
        goodsAdapter.removeAllHeaderView();
        View view = View.inflate(getActivity(), R.layout.get_more_footer_item, null);
        getMoreText = view.findViewById(R.id.get_more);
        ImageView ivClear = view.findViewById(R.id.iv_del);
        // At setup totalCount may not be loaded yet, so updateFooterCount rewrites this text after
        // each load.
        getMoreText.setText(getString(R.string.styles, String.valueOf(totalCount)));
        getMoreText.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
        getMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ivClear.setVisibility(View.VISIBLE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空全部
                accountViewModel.delAllHistoryItems();
            }
        });
        goodsAdapter.addHeaderView(view);
    }

    private void trackProductClick(GoodsBean item) {
        Product product = new Product();
        product.setId(item.getGoodsId());
        product.setName(item.getGoodsTitle());
        product.setCategory(item.getCatName());
        // Position is always reported as 1, whatever the item's place in the grid.
        product.setPosition(1);
        String specialName = getString(R.string.screen_name_all_recently);
        AnalyticsTracker.getInstance().sendProductClick(getContext(), specialName, product);
    }

    private void updateFooterCount() {
        // getMoreText is null in id-list mode, where no header is built.
        if (getMoreText != null) {
            getMoreText.setText(getString(R.string.styles, String.valueOf(totalCount)));
        }
    }

    /**
     * Applies one page of goods. The empty state shows only for an empty first page, and an empty
     * later page ends load-more. A non-empty page replaces the list when page is 1 and is appended
     * otherwise, then page advances; two loads of 20 leave 40 goods and page 3.
     */
    private void onGoodsLoaded(List<GoodsBean> newList) {
        loadMoreHelper.stopRefreshing();
        if (page == 1 && CollectionUtils.isEmpty(newList)) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
        if (CollectionUtils.isEmpty(newList)) {
            // 处理一下page 两种情况，加载中，无数据
            if (page == 1) {
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
            } else {
                loadMoreHelper.finishLoadPage(null);
            }
        } else {
            try {
                if (page == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(newList);
                goodsAdapter.notifyDataSetChanged();
                // page advances only after goods were added, so after an empty load the next
                // loadData asks for the same page.
                ++page;
                if (!skuGroupMode) {
                    reportListImpressions(newList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateFooterCount();
        loadMoreHelper.finishLoadPage(newList);
    }

    @Override
    protected void initData() {
        // A non-blank "af_sku_group" argument switches to id-list mode before the grid is set up,
        // since setupRecyclerView reads skuGroupMode.
        if (getArguments() != null) {
            skuGroup = getArguments().getString("af_sku_group", null);
            if (!StringUtils.isBlank(skuGroup)) {
                skuGroupMode = true;
            }
        }
        setupRecyclerView();
        loadData();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        EventBusManager.getInstance().register(this);
        // The provider is scoped to this fragment, so both view models live as long as the
        // fragment does.
        ViewModelProvider provider =new ViewModelProvider(this);
        accountViewModel = provider.get(AccountViewModel.class);
        productViewModel = provider.get(ProductViewModel.class);
        // Pull-to-refresh is disabled, so reloads come only from events and load-more.
        mSwipeRefreshLayout.setEnabled(false);
        observeViewModels();
        sourcePage="recommend_personnal_recentviewed";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_rv;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so neither event handler runs after destruction.
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * The subscription is sticky, so the last currency change posted before registration is
     * delivered when the fragment registers. Both events restart loading at page 1, and
     * onGoodsLoaded then replaces the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateCurrencyEvent(CurrencyChangedEvent event) {
        page = 1;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(CartEventHub event) {
        page = 1;
        loadData();
    }

    @Override
    protected View createEmptyView() {
        // Empty state with a button that opens MainActivity on the home tab through the "nav_id"
        // extra; the image is sized to an 80dp square.
        View viewEmpty = View.inflate(mContext, R.layout.wishlist_empty_view, null);
        ImageView ivEmpty = viewEmpty.findViewById(R.id.iv_empty);
        TextView tvEmpty = viewEmpty.findViewById(R.id.tv_empty);
        ivEmpty.setImageResource(R.drawable.upg_empty_history);
        tvEmpty.setText(R.string.account_recently_empty_tips);
        viewEmpty.findViewById(R.id.btn_find_styles_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("nav_id", R.id.nav_home);
                mContext.startActivity(intent);
            }
        });
        TypefaceManager.getInstance().applyTypeface(viewEmpty.findViewById(R.id.btn_find_styles_now), Typeface.BOLD);

        ViewGroup.LayoutParams layoutParams = ivEmpty.getLayoutParams();
        layoutParams.width = CommonUtils.dpToPx(80f);
        layoutParams.height = CommonUtils.dpToPx(80f);
        ivEmpty.setLayoutParams(layoutParams);
        return viewEmpty;
    }

    @Override
    protected void loadData() {
        // Branches on the raw argument rather than on skuGroupMode; both come from the same
        // non-blank check.
        if (StringUtils.isBlank(skuGroup)) {
            accountViewModel.requestTotalRecentlyGoodsCount();
            accountViewModel.requestRecentlyIdsList(page, pageSize);
        } else {
            // In id-list mode every id is posted at once: "a,b,c" gives totalCount 3 and one
            // request for all three. postValue delivers the list to the ids observer on the main
            // thread later.
            String[] goodsIdArray = skuGroup.split(",");
            if (goodsIdArray != null && goodsIdArray.length > 0) {
                List<String> firebaseList = Arrays.asList(goodsIdArray);
                totalCount = Long.parseLong(String.valueOf(firebaseList == null ? "0" : firebaseList.size()));
                accountViewModel.getRecentlyGoodsList().postValue(firebaseList);
            }
        }
    }
}

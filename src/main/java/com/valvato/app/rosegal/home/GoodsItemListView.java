/*
 * Shows a home channel's goods as a two-column grid that fills in batches. setChannel inflates the
 * layout once and starts a refresh. loadGoods then does one of two things: it asks the channel
 * endpoint for a page of goods ids and keeps them in allGoodsIds as a pool, or it draws up to 20
 * random ids from that pool and requests their details. The details are appended to goodsList,
 * which the adapter displays. The request paths end in updateLoadMoreState, which clears
 * isLoading, switches between the list and the placeholder layouts, and turns load-more on or off.
 */
package com.valvato.app.rosegal.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import callback.TextResponseHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.util.ClickUtils;
import com.valvato.app.rosegal.util.Json.HandlerJson;
import com.valvato.app.rosegal.util.Json.JsonUtil;
import com.valvato.app.rosegal.util.DensityUtils;
import com.valvato.app.rosegal.util.LoadMoreHelper;
import com.valvato.app.rosegal.util.ReviewApi;
import app.utils.LogUtil;
import com.valvato.app.rosegal.view.goods.GoodsInfoMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rosegal.R;

import decoration.SpaceItemDecoration;

import header.HttpHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import commons.StringChecker;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsItemListView extends LinearLayout {
    private RecyclerView recyclerView;
    protected View noDataLayout;
    private RelativeLayout loadingDataLayout;
    private LinearLayout emptyDataLayout;

    /**
     * Set while a request is in flight so that a second loadGoods call returns at once; only
     * updateLoadMoreState clears it.
     */
    protected boolean isLoading = false;
    private List<GoodsBean> goodsList = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    private boolean isFirstLoad = true;
    private Context context;
    /**
     * Channel page to request next; refresh resets it to 1, and each channel reply sets it from
     * "cur_page" and then adds one.
     */
    protected int curPage = 1;
    private int totalPage = 1;
    private String channelName;
    private String channelId;
    protected String analyticsPageName;
    /**
     * Ids from the last channel page; loadGoodsByIds removes every id it draws, so the pool
     * shrinks with each batch.
     */
    private ArrayList<Integer> allGoodsIds;
    /**
     * Ids from "dailydeal_goods_ids"; they are put ahead of the random picks only on a refresh
     * (type 1).
     */
    private ArrayList<Integer> dailyDealGoodsIds;
    /**
     * Starts at 1 and becomes 5 once a channel page returns ids; load-more stays enabled while
     * batchIndex is below it.
     */
    private int maxBatchCount = 1;
    /**
     * Counts load-more batches since the last channel page: values 1 to 4 draw from the pool, and
     * 5 (5 % 5 == 0) fetches the next page.
     */
    private int batchIndex = 0;
    /**
     * Start of the latest loadGoods call, used for the timing reports sent after each reply.
     */
    private long lastLoadStartTime;

    public GoodsItemListView(Context context) {
        this(context, null);
    }

    public GoodsItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DensityUtils.dp2px(context, 200.0F);
        DensityUtils.dp2px(context, 200.0F);
    }

    /**
     * Empties the list and restarts from page 1. Only the first refresh shows the loading
     * placeholder; later refreshes leave visibility unchanged until a reply arrives.
     */
    private void refresh() {
        goodsList.clear();
        curPage = 1;
        if (isFirstLoad) {
            isFirstLoad = false;
            updateStateVisibility(true, true);
        }
        loadGoods(1);
    }

    /**
     * Wires the adapter to goodsList and to load-more, and routes whole-item clicks and
     * GoodsItemView clicks alike to openGoodsDetail. Until this runs, updateStateVisibility does
     * nothing because noDataLayout is null.
     */
    private void initViews() {
        View contentView = View.inflate(context, R.layout.goods_list, this);
        noDataLayout = contentView.findViewById(R.id.no_data_layout);
        loadingDataLayout = contentView.findViewById(R.id.loading_data_layout);
        emptyDataLayout = contentView.findViewById(R.id.empty_data_layout);
        recyclerView = contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(context, 2));
        goodsAdapter = new GoodsAdapter(goodsList);

        LoadMoreHelper.init(goodsAdapter, true, this::onLoadMore);

        recyclerView.setAdapter(goodsAdapter);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(
                R.dimen.recycler_view_item_space
        );
        recyclerView.addItemDecoration(itemDecoration);

        goodsAdapter.setOnItemClickListener(this::onItemClick);
        goodsAdapter.setItemViewListener(new GoodsItemView.OnGoodsItemListener() {
            @Override
            public void onGoodsClick(String goodsId, String goodsImg, String goodsName, int position, View view) {
                openGoodsDetail(position, view);
            }
        });
    }

    /**
     * Called by LoadMoreHelper at the end of the list; it moves to the next batch, loads with type
     * 2, and returns null for the Kotlin Unit result.
     */
    private Unit onLoadMore() {
        batchIndex++;
        loadGoods(2);
        return null;
    }

    /**
     * Null until setChannel has been called with a non-empty channel id.
     */
    public View getScrollView() {
        return recyclerView;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openGoodsDetail(position, view);
    }

    /**
     * Load-more stays on while channel pages remain or batches are left. For example, curPage 3,
     * totalPage 3, batchIndex 4 and maxBatchCount 5 keep it on, while batchIndex 5 turns it off.
     * With no items the placeholder shows its empty layout; otherwise the list shows.
     */
    private void updateLoadMoreState() {
        boolean hasMore = curPage < totalPage || batchIndex < maxBatchCount;
        int itemCount = goodsAdapter != null ? goodsAdapter.getItemCount() : 0;
        boolean hasOld = itemCount > 0;
        updateStateVisibility(!hasOld, hasOld);
        isLoading = false;
        goodsAdapter.getLoadMoreModule().setEnableLoadMore(hasMore);
    }

    /**
     * An empty channel id still stores both values and the "Home_" page name, but it neither
     * inflates the views nor loads anything.
     */
    public void setChannel(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
        analyticsPageName = "Home_" + channelName;
        if (!StringChecker.isEmpty(channelId)) {
            if (recyclerView == null) {
                initViews();
            }
            refresh();
        }
    }

    /**
     * Ignores rapid repeat clicks, then opens the detail screen for goodsList[position] with the
     * source "recommend_<channelName>" and records the click with the current page. position must
     * index goodsList, which is why each reply passes goodsList itself to setNewData.
     */
    private void openGoodsDetail(int position, View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        GoodsBean goodsBean = goodsList.get(position);
        if (goodsBean != null) {
            String source = String.format("recommend_%s", channelName);
            ProductDetailActivity.Launcher.startActivityWithSource(context, goodsBean.getGoodsId(), goodsBean.getGoodsImg(), source, view);
            AnalyticsTracker.trackGoodsClick(context, goodsBean, curPage, analyticsPageName);
        }
    }

    /**
     * Binds each GoodsBean to its GoodsItemView through GoodsInfoMapper and forwards the view's
     * clicks to the listener given to setItemViewListener.
     */
    public class GoodsAdapter extends BaseQuickLoadMoreAdapter<GoodsBean, BaseViewHolder> {

        private GoodsItemView.OnGoodsItemListener itemViewListener;

        private GoodsInfoMapper goodsInfoMapper = new GoodsInfoMapper();

        public GoodsAdapter(List<GoodsBean> data) {
            super(R.layout.item_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodsBean goodsBean) {
            GoodsItemView goodsItemView = holder.getView(R.id.goodsItemView);
            goodsItemView.setGoodsInfo(goodsInfoMapper.map(goodsBean));

            goodsItemView.setGoodsItemViewListener(new GoodsItemView.OnGoodsItemListener() {

                @Override
                public void onGoodsClick(String goodsId, String goodsImg, String goodsName, int position, View view) {
                    // The position reported by the item view is ignored; the bean's index in the
                    // adapter data, found with indexOf, is passed instead.
                    if (itemViewListener != null) {
                        itemViewListener.onGoodsClick(goodsId, goodsImg, goodsName, getData().indexOf(goodsBean), view);
                    }
                }
            });
        }


        public void setItemViewListener(GoodsItemView.OnGoodsItemListener itemViewListener) {
            this.itemViewListener = itemViewListener;
        }
    }

    /**
     * Clears both id lists, then requests channel page curPage. A reply with goods ids resets
     * batchIndex to 0, allows 5 batches, fills the pool and loads the first batch. A failed
     * request or a reply without ids goes to updateLoadMoreState instead.
     */
    private void requestChannelGoods(int type) {

        try {
            if (allGoodsIds == null) {
                allGoodsIds = new ArrayList<>();
            }
            allGoodsIds.clear();
            if (dailyDealGoodsIds == null) {
                dailyDealGoodsIds = new ArrayList<>();
            }
            dailyDealGoodsIds.clear();
            ReviewApi.getInstance().getGoodsByHomeChannel(context, channelId, curPage, new TextResponseHandler() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    updateLoadMoreState();
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    // Reset first, so that a reply which fails to parse leaves a single page.
                    totalPage = 1;
                    curPage = 1;

                    boolean success = false;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        totalPage = jsonObject.optInt("total_page");
                        curPage = jsonObject.optInt("cur_page");
                        List goods_ids = (List) HandlerJson.parseList(jsonObject.optString("goods_ids"), Object.class);
                        List dailyDealGoodsIdsList = (List) HandlerJson.parseList(jsonObject.optString("dailydeal_goods_ids"), Object.class);
                        if (dailyDealGoodsIdsList != null) {
                            LogUtil.debug("dailyDealGoodsIds>>>>>" + dailyDealGoodsIdsList.toString());
                            if (dailyDealGoodsIdsList.size() > 0) {
                                dailyDealGoodsIds.addAll(dailyDealGoodsIdsList);
                            }
                        }

                        // With no ids this returns, but the finally block still advances curPage
                        // and releases the loading state.
                        if (null == goods_ids || goods_ids.size() <= 0) {
                            return;
                        }
                        success = true;
                        batchIndex = 0;
                        maxBatchCount = 5;
                        allGoodsIds.addAll(goods_ids);
                        loadGoodsByIds(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every reply, so the next channel request asks for the page after
                        // the one just returned; for example, cur_page 2 gives curPage 3.
                        curPage++;
                        if (!success) {
                            updateLoadMoreState();
                        }
                        AnalyticsTracker.getInstance().trackTiming("HomeLoadingTime", "get_goods_by_home_channel", System.currentTimeMillis() - lastLoadStartTime);
                    }
                }
            });
        } catch (JSONException e) {
            updateLoadMoreState();
            e.printStackTrace();
        }
    }

    /**
     * type 1 is a refresh and type 2 is load-more. A refresh, or a batchIndex that is a multiple
     * of 5, fetches a channel page; otherwise the next batch comes from the pool, e.g. type 2 with
     * batchIndex 3. The start time is recorded even when a load already running makes this call
     * return.
     */
    private void loadGoods(int type) {
        lastLoadStartTime = System.currentTimeMillis();

        if (isLoading) {
            return;
        }
        isLoading = true;
        if (batchIndex % 5 != 0 && 1 != type) {
            loadGoodsByIds(type);
        } else {// 拉取首页商品id
            requestChannelGoods(type);
        }
    }

    /**
     * Builds a comma-separated list of at most 20 ids and requests their details. On a refresh the
     * daily-deal ids come first and count toward the 20, and random pool ids fill the rest.
     */
    private void loadGoodsByIds(int type) {
        try {
            // An empty pool has nothing to request, so only the state is updated.
            if (null == allGoodsIds || allGoodsIds.size() <= 0) {
                updateLoadMoreState();
                return;
            }
            StringBuilder goodsIds = new StringBuilder();
            Random random = new Random();
            int count = 0;
            final int requestGoodsNum = 20;
            if (1 == type) {//下拉刷新--add日常热销商品
                if (null != dailyDealGoodsIds && dailyDealGoodsIds.size() > 0) {
                    for (int m = 0; m < dailyDealGoodsIds.size(); m++) {
                        goodsIds.append(dailyDealGoodsIds.get(m));
                        goodsIds.append(",");
                        count++;
                    }
                    LogUtil.debug("StringBuilder>>>>(1)goodsIds:" + goodsIds);
                }
            }
            int len = allGoodsIds.size();

            // pick random ids from the pool that are not in the request yet
            while (count != requestGoodsNum && len > 0) {
                int randNum = random.nextInt(len);
                Integer id = allGoodsIds.get(randNum);
                // Wrapping both sides in commas stops partial matches: with ",112," already built,
                // id 12 is checked as ",12," and is not found.
                if (!("," + goodsIds).contains("," + JsonUtil.toJson(id) + ",")) {
                    allGoodsIds.remove(id);
                    len = allGoodsIds.size();
                    goodsIds.append(id);
                    goodsIds.append(",");
                    count++;
                } else {
                    // already requested: drop it so the loop can finish
                    allGoodsIds.remove(id);
                    len = allGoodsIds.size();
                }
            }
            // Drops the trailing comma. The string is not empty here, because the pool held at
            // least one id or daily-deal ids were added.
            goodsIds.delete(goodsIds.length() - 1, goodsIds.length());
            LogUtil.debug("StringBuilder>>>>(2)goodsIds:" + goodsIds);

            ReviewApi.getInstance().getMultipleGoodsInfo(context, goodsIds.toString(), new TextResponseHandler() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    updateLoadMoreState();
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    try {
                        List<GoodsBean> list = GoodsBean.arrayGoodsBeanFromData(responseString, true);
                        // Page 1 replaces the list and later pages append to it; goodsList is then
                        // handed to the adapter, so the adapter and openGoodsDetail read the same
                        // list.
                        if (curPage == 1) {
                            goodsList = list;
                        } else {
                            if (list != null && list.size() > 0) {
                                goodsList.addAll(list);
                            }
                        }
                        goodsAdapter.setNewData(goodsList);
                        if (list != null && list.size() > 0) {
                            // Impressions are reported only for the newly received batch, with the
                            // current page.
                            AnalyticsTracker.trackGoodsImpressions(context, list, analyticsPageName, curPage);
                        }
                        updateLoadMoreState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateLoadMoreState();
                    }
                    AnalyticsTracker.getInstance().trackTiming("HomeLoadingTime", "get_multiple_goods_info", System.currentTimeMillis() - lastLoadStartTime);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            updateLoadMoreState();
        }
    }

    /**
     * With showLoading true, the list is hidden and the placeholder is shown, where
     * dataLoadSuccess picks the loading layout (true) or the empty layout (false). With
     * showLoading false, the placeholder is hidden and the list is shown, and the inner layouts
     * keep their state. Each change is also reported to VdsAgent.
     */
    protected void updateStateVisibility(boolean showLoading, boolean dataLoadSuccess) {
        if (noDataLayout == null) {
            return;
        }
        int visibility = showLoading ? VISIBLE : GONE;
        noDataLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(noDataLayout, visibility);
        if (showLoading) {
            visibility = dataLoadSuccess ? VISIBLE : GONE;
            loadingDataLayout.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(loadingDataLayout, visibility);
            visibility = dataLoadSuccess ? GONE : VISIBLE;
            emptyDataLayout.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(emptyDataLayout, visibility);
        }
        visibility = showLoading ? GONE : VISIBLE;
        recyclerView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(recyclerView, visibility);
    }

}

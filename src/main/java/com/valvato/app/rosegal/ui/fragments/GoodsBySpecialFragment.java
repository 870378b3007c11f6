/*
 * Shows a special's goods for one position as a paged two-column grid, with a sort popup, tracking
 * events and banner tiles after the last page. initData reads the ids from the arguments, sets up
 * the adapter and grid, and loads page 1. Load-more raises currentPage and loads with pageType 2,
 * while choosing a new sort resets currentPage to 1 and reloads with pageType 1. Every response is
 * parsed into NativeSpcialBean and passed to renderData, which clears the list for pageType 1 and
 * compares the item count with pageSize to decide whether paging ends. Item binding and taps
 * report tracking events through reportSpecialBean.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import http.HttpHeader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.categories.CategoryPopAdapter;
import com.valvato.app.rosegal.categories.CategoryPopupHelper;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.NativeSpcialBean;
import com.valvato.app.rosegal.entitys.PositionListBean;
import com.valvato.app.rosegal.entitys.SpecialBean;
import com.valvato.app.rosegal.home.BannerListFragment;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.util.CommunityRequest;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.home.banner.HomeBannerAdapter;

import app.network.ResponseCallback;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.GoodsItemAdapter;
import app.adapter.SpecialAdapter;

import org.json.JSONException;

import app.recycler.decor.SplitGutterDecoration;

import app.events.TrackingEvents;

/**
 * Event 商品列表
 */
public class GoodsBySpecialFragment extends BannerListFragment implements View.OnClickListener {
    /**
     * All four strings come from the fragment arguments and stay null when there are none;
     * positionId also picks which banner group renderData appends on the last page.
     */
    private String specialId, positionId, positionName;
    private String activityName;
    private LinearLayout sortLayout;
    private TextView sortText, styleText;
    private LoadMoreRecyclerView recyclerView;
    private NativeSpcialBean data;
    /**
     * Sort key sent with every request; it starts as "hot" and is replaced by the
     * prefecture_by_value entry at the chosen sort index.
     */
    private String sortType = "hot";
    /**
     * Items asked for per request, and also the yardstick for the last page: a response with fewer
     * items ends paging.
     */
    private int pageSize = 10;
    protected final int promotionType = 2, bannerViewType = 1;
    private PopupWindow sortPopup;
    private int sortIndex;
    private SpecialAdapter adapter;
    private SplitGutterDecoration itemDecoration;
    /**
     * Every bound position is stored once with false; the map is emptied on each successful
     * response.
     */
    private Map<Integer, Boolean> clickedPositions = new HashMap<>();
    /**
     * Goods ids already reported as list impressions, so scrolling back over an item does not
     * report it twice; it is emptied on each successful response, so items can be reported again
     * after a load.
     */
    private List<String> trackedGoodsIds = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    public String getItemTitleText() {
        return positionName;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        sortLayout = findView(R.id.ll_sort);
        sortText = findView(R.id.tv_sort);
        styleText = findView(R.id.tv_style);
        recyclerView = findView(R.id.load_more_recycler_view);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            specialId = bundle.getString("special_id");
            positionId = bundle.getString("position_id");
            positionName = bundle.getString("position_name");
            activityName = bundle.getString("activityName");
        }
        adapter = new SpecialAdapter(hostContext);
        recyclerView.setAdapter(adapter);
        // Auto load-more and preloading are switched on here; the load-more listener itself is
        // attached in initListener.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setPreLoading(true);

        // Runs as items are bound: the first binding of each goods id sends a list tracking event
        // through reportSpecialBean with is_detail false. A null item makes getGoodsId throw, and
        // the catch keeps binding going.
        adapter.setBoundListener(new PositionListener() {
            @Override
            public void onItemPosition(int position) {
                try {
                    if (!clickedPositions.containsKey(position)) {
                        clickedPositions.put(position, false);
                    }
                    final SpecialBean special = adapter.getItem(position);
                    if (!trackedGoodsIds.contains(special.getGoodsId())) {
                        reportSpecialBean(special, false);
                        trackedGoodsIds.add(special.getGoodsId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final GridLayoutManager layoutManager = new WrapGridLayoutManager(hostContext, 2);
        // Banner items take the full row, goods items one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                SpecialBean bean = adapter.getItem(position);
                // Positions where getItem returns null fall back to a single column.
                return bean == null ? 1 : (bean.getViewType() == bannerViewType ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new SplitGutterDecoration(R.dimen.recycler_view_item_space);
        recyclerView.addItemDecoration(itemDecoration);
        loadSpecialGoods(1);
    }

    @Override
    public void initListener() {
        sortText.setOnClickListener(this);
        recyclerView.setOnRecycleViewLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances before the request; onError rolls it back for pageType
                // 2, so a failed page is asked for again on the next load-more.
                currentPage++;
                loadSpecialGoods(2);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(position, view);
            }
        });

        adapter.setGoodsItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onDeleteClick(int position) {
                // Inside these callbacks, this is the anonymous listener, not the fragment, and
                // that is what GoodsItemViewCallbacks receives.
                GoodsItemViewCallbacks.onIndexChanged(this, position);
            }

            @Override
            public void onGoodsSelected(String goodsId, String imageUrl, String goodsName, String goodsPrice, int position) {
                GoodsItemViewCallbacks.onTrackEvent(this, goodsId, imageUrl, goodsName, goodsPrice, position);
            }

            @Override
            public void onBuyClick(String goodsId, int position) {
                GoodsItemViewCallbacks.onClickTrack(this, goodsId, position);
            }

            @Override
            public void onSimilarClick(Context context, String goodsId) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, goodsId);
            }

            @Override
            public void onImageClick(String goodsId, String imageUrl, String goodsName, int position, View sharedView) {
                // An image tap takes the same path as an item tap, with the tapped image passed as
                // the shared view for the detail screen.
                handleItemClick(position, sharedView);
            }

            @Override
            public void onCheckChanged(int position) {
                GoodsItemViewCallbacks.onStateChanged(this, position);
            }
        });
    }

    @Override
    protected HomeBannerAdapter createBannerAdapter() {
        return new GoodsItemAdapter(hostContext);
    }

    private void handleItemClick(int position, View sharedView) {
        if (itemClickEnabled) {
            // The adapter position goes through getRealPosition for the lookup, while
            // openBannerPage still gets the raw position.
            SpecialBean s = adapter.getItem(adapter.getRealPosition(position));
            if (s == null) return;
            int viewType = s.getViewType();
            // View type 1 opens the banner's deep link, and 2 opens the product detail and reports
            // a product view; any other type does nothing.
            switch (viewType) {
                case 1:
                    openBannerPage(s, position);
                    break;
                case 2:
                    // Example: positionName "Dresses" gives "promotion_Dresses"; null or empty
                    // gives "promotion_activity".
                    String title = String.format("promotion_%s", (TextUtils.isEmpty(positionName) ? "activity" : positionName));
                    ProductDetailActivity.Launcher.startActivityWithSource(getActivity(),s.getGoodsId(),s.getGoodsImg(),title,sharedView);
                    reportSpecialBean(s, true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                // Labels come from prefecture_by_text and the chosen index is read back from
                // prefecture_by_value, so both arrays must keep the same order and length.
                List<String> sortTexts = Arrays.asList(getResources().getStringArray(R.array.prefecture_by_text));
                final CategoryPopAdapter categoryAdapter = new CategoryPopAdapter(sortTexts, sortIndex);
                categoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // With no network the tap is ignored and the popup stays open.
                        if (!NetworkUtils.isNetworkAvailable(hostContext)) {
                            return;
                        }
                        // Re-selecting the current option closes the popup without a reload.
                        if (sortIndex == position) {
                            dismissPopup();
                            return;
                        }
                        // The new index is stored before the value array is read, and currentPage
                        // goes back to 1 so pageType 1 reloads from the top.
                        showLoading(true, true);
                        sortIndex = position;
                        currentPage = 1;
                        sortType = hostContext.getResources().getStringArray(R.array.prefecture_by_value)[sortIndex];
                        loadSpecialGoods(1);
                        dismissPopup();
                    }
                });
                sortPopup = CategoryPopupHelper.createPopup(hostActivity, categoryAdapter, v);
                sortPopup.showAsDropDown(v, -getResources().getDimensionPixelOffset(R.dimen.goods_special_sort_x_offset), 0);
                break;
        }
    }

    /**
     * Requests page currentPage with the current sort and hands the result to renderData; pageType
     * 1 replaces the list and 2 appends to it.
     */
    private void loadSpecialGoods(final int pageType) {
        try {
            // A JSONException from building the request is only printed, and the loading indicator
            // is then left as it was.
            CommunityRequest.getInstance().requestSpecialGoods(getContext(), specialId, positionId, sortType,
                    pageSize, currentPage, new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                            showLoading(false, false);
                            // Impression state is reset on every successful page, including
                            // load-more pages.
                            clickedPositions.clear();
                            trackedGoodsIds.clear();
                            data = new NativeSpcialBean(responseString);
                            renderData(pageType);
                        }

                        @Override
                        public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                            showLoading(false, false);
                            // Only a failed load-more undoes the page increment and ends the
                            // load-more state; a failed first page or sort change leaves the list
                            // unchanged.
                            if (pageType == 2) {
                                currentPage--;
                                recyclerView.finishLoadMore();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportSpecialBean(final SpecialBean bean, boolean is_detail) {
        if (null != bean) {
            // activityName fills the tracking title; String.format writes a null value as
            // "promotion_null".
            String title = String.format("promotion_%s", activityName);
            if (is_detail) {
                TrackingEvents.trackProductView(title, bean);
            } else {
                TrackingEvents.trackAddToCartList(title, Arrays.asList(bean));
            }
        }
    }

    private void openBannerPage(SpecialBean banner, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // Copies the banner's page type, page id (as the URL), node type and title into a
        // BannerBean; node type is parsed to int and title set only when present.
        BannerBean cons = new BannerBean();
        cons.setActionType(banner.getApp_page_type());
        cons.setUrl(banner.getApp_page_id());
        if (banner.getApp_node_type() != null) {
            cons.setNodeType(NumberUtils.toInt(banner.getApp_node_type()));
        }
        if (banner.getTitle() != null) {
            cons.setName(banner.getTitle());
        }
        DeepLinkUtil.openBanner(getActivity(), "SpecialBanner", position, cons);
    }

    private void dismissPopup() {
        if (null != sortPopup && sortPopup.isShowing()) {
            sortPopup.dismiss();
            sortPopup = null;
        }
        // Window opacity is set back to full even when no popup was showing; this is skipped when
        // the fragment has no activity.
        if (null != getActivity()) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    private void renderData(int pageType) {
        // A blank or "0" total hides the sort bar; any other total shows it.
        if (StringUtils.isBlank(data.getTotal()) || "0".equals(data.getTotal())) {
            sortLayout.setVisibility(View.GONE);
        } else {
            sortLayout.setVisibility(View.VISIBLE);
            try {
                // The style count is written only while the label is empty, so later pages and
                // re-sorts keep the first total; a NullPointerException, as from getContext()
                // returning null, is caught.
                if (TextUtils.isEmpty(styleText.getText().toString())) {
                    styleText.setText(getContext().getString(R.string.styles, data.getTotal()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        List<SpecialBean> dataList = data.getGoods_list();
        if (pageType == 1) {
            adapter.clearItems();
        }
        // Three outcomes with pageSize 10: exactly 10 items are appended and more pages stay
        // possible; 7 items are the last page and get the banners; null or more than 10 only ends
        // the current load-more.
        if (null == dataList || dataList.size() != pageSize) {
            if (dataList != null && dataList.size() < pageSize) {
                adapter.setFlagValue(data.getIs_show_discount());
                adapter.setTrackingKey(data.getDiscount_img());
                // Last page: append the banners of this position after the goods
                for (PositionListBean banner : data.getPosition_list()) {
                    // Only the first banner group whose position_id matches positionId is
                    // appended, after the goods of the last page.
                    if (!positionId.equals(banner.getPosition_id())) {
                        continue;
                    }
                    if (null != banner.getBannerList()) {
                        dataList.addAll(banner.getBannerList());
                    }
                    break;
                }
                adapter.appendItems(dataList);
                adapter.notifyDataSetChanged();
                // The last page ends with setLoadMoreFinish(false) instead of the finishLoadMore
                // call used by the other branches.
                recyclerView.setLoadMoreFinish(false);
            } else {
                recyclerView.finishLoadMore();
            }
        } else {
            adapter.setFlagValue(data.getIs_show_discount());
            adapter.setTrackingKey(data.getDiscount_img());
            adapter.appendItems(dataList);
            adapter.notifyDataSetChanged();
            recyclerView.finishLoadMore();
        }
    }
}

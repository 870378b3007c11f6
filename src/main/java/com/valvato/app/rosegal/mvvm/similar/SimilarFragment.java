/*
 * Shows goods similar to one goods_sn in a two-column grid. onViewReady logs the screen view and
 * builds an adapter over goodsList. loadData then reads the arguments, builds the request, and
 * loadSimilar fetches on an io thread and handles the result on the main thread. The result
 * replaces goodsList in place, refreshes the adapter and fires impression tracking. Row clicks and
 * image clicks both reach onItemClickAt, which opens the detail page and records the click.
 * goodsList is the same list object the adapter holds, so it must be changed in place and never
 * reassigned.
 */
package com.valvato.app.rosegal.mvvm.similar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ServiceLocator;
import app.support.CollectionUtils;
import app.recycler.decor.GridSpacingDecoration;
import app.network.crypto.AsyncLoadTask;
import app.events.TrackingEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarFragment extends RGBaseFragment {
    @BindView(R.id.rv_similar_list)
    RecyclerView recyclerView;
    @BindString(R.string.screen_name_find_similar)
    String screenName;

    private SimilarAdapter adapter;
    /**
     * Shared with SimilarAdapter by reference. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<SimilarBean.Data> goodsList;

    /**
     * Set in loadData and null before it runs. Falls back to "recommend_findsimilar" when the
     * argument is empty.
     */
    private String mediaSource;

    private void initViews() {
        // Keeps an existing list if initViews runs again, so a rebuilt adapter starts with the
        // items already loaded.
        if(goodsList == null) {
            goodsList = new ArrayList<>();
        }
        adapter = new SimilarAdapter(goodsList);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(mContext, 2));

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Sends row clicks to the same handler as image clicks, so both paths open the detail page
        // and track the click in the same way.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        adapter.setItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onImageClick(String x, String y, String z, int position, View view) {
                onItemClickAt(position, view);
            }
        });
    }

    /**
     * Packs the token, session id and goods_sn into a JSON object sent as the m_param string
     * beside the m_action name. If a put throws, the stack trace is printed and the request still
     * goes out with the keys added so far.
     */
    private RequestParam buildSimilarParam(String goodsSn) {
        final RequestParam requestParam = new RequestParam();
        final JSONObject param = new JSONObject();
        try {
            param.put("api_token", UserSessionHelper.getApiToken());
            param.put("session_id", UserSessionHelper.getSessionId());
            param.put("goods_sn", goodsSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestParam.put("m_action", "goods.recommend.similar_goods");
        requestParam.put("m_param", param.toString());
        return requestParam;
    }

    /**
     * Launches the detail page with the tapped view, then reports a click exposure for this single
     * item. With click set to true, reportExposure tracks only the first list entry.
     */
    private void openDetail(SimilarBean.Data item, View view) {
        ProductDetailActivity.Launcher.startActivityWithSource(getContext(), item.goodsId, item.goodsImg, mediaSource, view);
        reportExposure(true, Arrays.asList(item));
    }

    /**
     * @param args 参数
     * @return Fragment
     */
    public static SimilarFragment newInstance(Bundle args) {
        SimilarFragment fragment = new SimilarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClickAt(position, view);
    }

    /**
     * A null item is ignored, so neither navigation nor tracking happens.
     */
    private void onItemClickAt(int index, View view) {
        final SimilarBean.Data item = adapter.getItem(index);
        if (item == null) {
            return;
        }
        openDetail(item, view);

        //点击打点
        trackClick(item);
    }


    /**
     * 将商品列表展示在界面上
     *
     */
    private void loadSimilar(RequestParam requestParam) {
        ServiceLocator.getMainService()
                .getSimilarGoods(requestParam.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<SimilarBean>() {
                    @Override
                    public void onNext(SimilarBean similarBean) {
                        // The response can arrive after the fragment is destroyed, and updating
                        // views or the adapter at that point would touch a dead screen.
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;

                        // On a null or empty response the current list is left untouched and only
                        // the empty view is shown.
                        if (similarBean == null || CollectionUtils.isEmpty(similarBean.data)) {
                            showEmptyView();
                            return;
                        }

                        // Clearing before addAll replaces the contents instead of appending. For
                        // example, a second load of 4 items after 6 shows 4, not 10.
                        if (goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        goodsList.addAll(similarBean.data);
                        adapter.notifyDataSetChanged();
                        showContentView();

                        //曝光打点
                        trackImpressions(similarBean.data);
                    }
                });
    }

    /**
     * With click true, only items.get(0) goes to trackProductListing. Otherwise the whole list
     * goes to trackAddToCartList. A null or empty list sends nothing.
     */
    private void reportExposure(boolean click, List<SimilarBean.Data> items){
        if(CollectionUtils.isNotEmpty(items)) {
            if(click) {
                final SimilarBean.Data item = items.get(0);
                TrackingEvents.trackProductListing(mediaSource, item);
            } else {
                TrackingEvents.trackAddToCartList(mediaSource, items);
            }
        }
    }

    /**
     * 曝光打点
     *
     */
    private void trackImpressions(List<SimilarBean.Data> goodsList) {
        // This parameter hides the goodsList field, and callers pass the freshly loaded response
        // data.
        if (CollectionUtils.isEmpty(goodsList)) return;

        List<Product> products = new ArrayList<>();
        for (SimilarBean.Data goods : goodsList) {
            Product product = new Product();
            product.setId(goods.goodsId);
            product.setName(goods.goodsTitle);
            product.setCategory(goods.catName);
            // Every product is given position 1, so ten impressions all report position 1 rather
            // than their place in the grid.
            product.setPosition(1);
            products.add(product);
        }
        if (products.size() > 0) {
            AnalyticsTracker.getInstance().trackProductImpressions(mContext, screenName, products);
        }

        reportExposure(false, goodsList);
    }


    /**
     * Builds the same Product fields as trackImpressions, also at position 1, for the single
     * tapped item.
     */
    private void trackClick(SimilarBean.Data goods) {
        Product product = new Product();
        product.setId(goods.goodsId);
        product.setName(goods.goodsTitle);
        product.setCategory(goods.catName);
        product.setPosition(1);
        AnalyticsTracker.getInstance().trackProductClick(getContext(), screenName, product);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String goods_sn = bundle.getString("goods_sn");
            if (TextUtils.isEmpty(goods_sn)) {
                showEmptyView();
                return;
            }

            mediaSource = bundle.getString("media_source");
            if(TextUtils.isEmpty(mediaSource)){
                mediaSource = "recommend_findsimilar";
            }
            loadSimilar(buildSimilarParam(goods_sn));
        } else {
            showEmptyView();
        }
    }

    @Override
    protected void onViewReady(View v, Bundle savedInstanceState) {
        AnalyticsTracker.getInstance().trackScreenView(mContext, screenName, null);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_similar;
    }

    @Override
    protected View createEmptyView() {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // any container.
        return getLayoutInflater().inflate(R.layout.layout_similar_empty, null);
    }


    /**
     * Binds each SimilarBean.Data to a GoodsItemView in the single item_goods layout. Image clicks
     * go through the listener set by setItemListener.
     */
    static final class SimilarAdapter extends BaseQuickAdapter<SimilarBean.Data, BaseViewHolder> {

        private GoodsItemView.GoodsItemViewListener itemListener;

        public SimilarAdapter(List<SimilarBean.Data> data) {
            super(R.layout.item_goods, data);
        }

        /**
         * Turns the raw string prices and count into numbers, maps the flag fields to booleans,
         * and sets canBuy and selectable to false for every cell.
         */
        private GoodsItemData buildGoodsInfo(SimilarBean.Data item) {
            GoodsItemData goodsInfo = new GoodsItemData();
            goodsInfo.setGoodsId(item.goodsId);
            goodsInfo.setGoodsTitle(item.goodsTitle);
            goodsInfo.setCatName(item.catName);
            goodsInfo.setGoodsImg(item.goodsImg);
            goodsInfo.setShopPrice(PriceParser.parsePrice(item.shopPrice));
            goodsInfo.setMarketPrice(PriceParser.parsePrice(item.marketPrice));
            goodsInfo.setGoodsNumber(PriceParser.parseInt(item.goodsNumber));
            goodsInfo.setPythonTips(item.pythonTips);
            goodsInfo.setNewGoods(item.isNewGoods == 1);
            goodsInfo.setPriceLabel(item.priceLabel);
            goodsInfo.setPromote( "1".equals(item.isPromote));
            goodsInfo.setCanBuy(false);
            goodsInfo.setSelectable(false);

            // Runs again on every bind, and only for a non-null bean.
            if (item.rushBuyBean != null) {
                item.rushBuyBean.calcRushBuyTime();
            }
            // Rush-buy fields are filled only before or during the sale. Otherwise GoodsItemData keeps
            // its defaults.
            if (RushBuyUtil.isBeforeRushBuy(item.rushBuyBean) || RushBuyUtil.isRushBuyInProgress(item.rushBuyBean)) {
                goodsInfo.setRushBuyStartMillis(item.rushBuyBean.getRushBuyStartMillis());
                goodsInfo.setRushBuyEndMillis(item.rushBuyBean.getRushBuyEndMillis());
                goodsInfo.setShowStyle(item.rushBuyBean.isShow_style());
                goodsInfo.setSecPrice(PriceParser.parsePrice(item.rushBuyBean.getSec_price()));
            }

            return goodsInfo;
        }

        @Override
        protected void convert(BaseViewHolder helper, SimilarBean.Data item) {
            GoodsItemView itemView = helper.getView(R.id.goodsItemView);
            // Every cell is tagged with the page name "similar_list".
            itemView.setPageName("similar_list");

            itemView.setGoodsInfo(buildGoodsInfo(item));
            // A new listener that captures this item is set on every bind. Its position is found
            // with indexOf over getData() at click time, not taken from the holder's bind
            // position.
            itemView.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
                @Override
                public void onImageClick(String x, String y, String z, int position, View view) {
                    if(itemListener != null) {
                        itemListener.onImageClick(x, y, z, getData().indexOf(item), view);
                    }
                }
            });
        }

        /**
         * Must be set before clicks arrive. Image clicks are dropped while it is null.
         */
        public void setItemListener(GoodsItemView.GoodsItemViewListener itemListener) {
            this.itemListener = itemListener;
        }
    }
}

/*
 * Shows a two-column grid of related products read from group settings rather than the network.
 * initData is empty and all setup happens in initView. Tapping a card or its image opens product
 * detail and sends a click and a listing event. Opening the screen sends impressions for every
 * item and one list event. screenName is set first in initView because each analytics call sends
 * it.
 */
package com.valvato.app.rosegal.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.order.adapter.RelatedAdapter;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.events.TrackingEvents;
import app.recycler.decor.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReviewRelatedFragment extends RGBaseFragment {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Analytics screen name shared by the impression and click reports.
     */
    private String screenName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review_related;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        screenName = getString(R.string.screen_name_buyer_show_detail);
        // When the setting is missing, an empty list is the default; the grid is then empty and
        // both analytics calls skip.
        List<RelatedItem> relatedItems = GroupSettings.getValue("group_json",
                "json_show_related", new ArrayList<>());
        RelatedAdapter adapter = new RelatedAdapter(relatedItems);

        recyclerView.setLayoutManager(new WrapGridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openRelatedProduct(relatedItems, position, view);
            }
        });

        // An image tap takes the same path as a card tap, using its index as the list position.
        // Only the similar-goods callback does anything else.
        adapter.setItemViewListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onImageClick(String goodsId, String imgUrl, String title, int index, View view) {
                openRelatedProduct(relatedItems, index, view);
            }

            @Override
            public void onGoodsSelected(String goodsId, String goodsTitle, String goodsSn, String shopPrice, int position) {
            }

            @Override
            public void onCheckChanged(int position) {
            }

            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onBuyClick(String goodsId, int position) {
            }

            @Override
            public void onSimilarClick(Context context, String goodsSn) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, goodsSn);
            }
        });

        showContentView();

        // analytics
        trackRelatedImpressions(relatedItems);
        // false reports the whole list through trackAddToCartList.
        trackRelatedShow(false, relatedItems);
    }

    private void openRelatedProduct(List<RelatedItem> data, int position, View activityView) {
        // The position must be inside the list, or get throws. A null item, or a fragment with no
        // activity, opens nothing and reports nothing.
        RelatedItem item = data.get(position);
        if (item != null && activity != null) {
            ProductDetailActivity.Launcher.startActivityWithSource(activity,
                    item.getGoods_id(),
                    item.getGoods_img(),
                    "recommend_show_allproduct",
                    activityView);

            // analytics
            trackRelatedClick(position, item.getGoods_id(), item.getGoods_title(), item.getCat_name());
            // true reports only the tapped item, wrapped as a one-element list.
            trackRelatedShow(true, Arrays.asList(item));
        }
    }

    /**
     * 相关商品统计
     * @param isSingleProduct 是否点击某个商品
     */
    private void trackRelatedShow(boolean isSingleProduct, List<RelatedItem> products) {
        if (CollectionUtils.isNotEmpty(products)) {
            if (isSingleProduct) {
                RelatedItem productDetailBean = products.get(0);
                TrackingEvents.trackProductListing("recommend_show_allproduct", productDetailBean);
            } else {
                TrackingEvents.trackAddToCartList("recommend_show_allproduct", products);
            }

        }
    }

    /**
     * Google Analytics product impressions for the related items.
     */
    private void trackRelatedImpressions(List<RelatedItem> events) {
        if (CollectionUtils.isEmpty(events))
            return;

        List<Product> products = new ArrayList<Product>();
        for (RelatedItem relatedItem : events) {
            Product product = new Product();
            product.setId(relatedItem.getGoods_id());
            product.setName(relatedItem.getGoods_title());
            product.setCategory(relatedItem.getCat_name());
            // Every impression carries position 1, while a click reports its real adapter
            // position, so tapping the third card sends position 2.
            product.setPosition(1);
            products.add(product);
        }

        if (products.size() > 0){
            AnalyticsTracker.getInstance().trackImpressions(activity, screenName, products);
        }
    }

    /**
     * Google Analytics product click on a related item.
     */
    private void trackRelatedClick(int eventPosition, String goodsId, String goodsTitle, String goodsCatName) {
        Product product = new Product();
        product.setId(goodsId);
        product.setName(goodsTitle);
        product.setCategory(goodsCatName);
        product.setPosition(eventPosition);

        AnalyticsTracker.getInstance().trackClick(activity, screenName, product);
    }
}

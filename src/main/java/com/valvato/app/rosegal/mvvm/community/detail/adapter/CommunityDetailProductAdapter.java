/*
 * Binds each related goods item to a grid cell. The picture loads through ImageLoader with its
 * default config, and CommonUtils formats the shop price from the reply's raw value before it is
 * shown beside the title.
 */
package com.valvato.app.rosegal.mvvm.community.detail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import java.util.List;

/**
 * The grid of goods related to a buyer show: picture, title and shop price of each.
 */
public class CommunityDetailProductAdapter extends BaseQuickAdapter<RelatedItem, BaseViewHolder> {

    public CommunityDetailProductAdapter(List<RelatedItem> data) {
        super(R.layout.item_community_detail_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedItem item) {
        ImageLoader.loadUrlWithConfig((ImageView) helper.getView(R.id.iv_related_img), item.getGoods_img(), ImageLoader.defaultConfig);
        // Both texts are set on every bind, so a recycled cell never shows the previous item's
        // title or price.
        helper.setText(R.id.tv_goods_title, item.getGoods_title())
                .setText(R.id.tv_shop_price, CommonUtils.formatPriceFromJson(item.getShop_price()));
    }
}

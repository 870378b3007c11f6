/*
 * Turns each RelatedItem into a GoodsItemData, parsing its text prices, and hands it to the
 * GoodsItemView of the row together with the row's position and the listener set on the adapter.
 */
package com.valvato.app.rosegal.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.rosegal.R;

import java.util.List;

/**
 * Goods cards of the goods related to a buyer show.
 */
public class RelatedAdapter extends BaseQuickAdapter<RelatedItem, BaseViewHolder> {
    /**
     * One listener shared by every row; null until setItemViewListener is called, and passed on as
     * is.
     */
    private GoodsItemView.GoodsItemViewListener itemViewListener;

    public RelatedAdapter(List<RelatedItem> data) {
        super(R.layout.item_goods, data);
    }

    public void setItemViewListener(GoodsItemView.GoodsItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedItem item) {
        GoodsItemData data = new GoodsItemData();
        data.setGoodsId(item.getGoods_id());
        data.setGoodsTitle(item.getGoods_title());
        data.setCatName(item.getCat_name());
        data.setGoodsImg(item.getGoods_img());
        // Both prices arrive as text and go through PriceParser before the view gets them.
        data.setShopPrice(PriceParser.parsePrice(item.getShop_price()));
        data.setMarketPrice(PriceParser.parsePrice(item.getMarket_price()));
        GoodsItemView goodsItemView = helper.getView(R.id.goodsItemView);
        // The position is taken as the binding adapter sees it at this bind.
        goodsItemView.setItemPosition(helper.getBindingAdapterPosition());
        goodsItemView.setGoodsInfo(data);
        // Set on every bind because a recycled view may still hold the listener from an earlier
        // bind.
        goodsItemView.setGoodsItemViewListener(itemViewListener);
    }
}

/*
 * Binds each gift row to a goods card by copying the id, title, image, prices and stock into new
 * card data. Prices and stock arrive as text and pass through PriceParser before they reach the
 * card. Every card is marked as neither buyable nor selectable, and all cards share the one
 * listener set through setGoodsItemViewListener.
 */
package com.valvato.app.rosegal.mvvm.cart;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.rosegal.R;

import java.util.List;

/**
 * The gifts of one threshold as goods cells. A cell only shows the gift; taps go to the item
 * listener and the GoodsItemViewListener set here.
 */
public class GEntryAdapter extends BaseQuickAdapter<GEntry.Data.GoodsList, BaseViewHolder> {
    /**
     * Null until set; a card bound before that keeps null until it is bound again.
     */
    private GoodsItemView.GoodsItemViewListener goodsItemViewListener;

    public GEntryAdapter(List<GEntry.Data.GoodsList> data) {
        super(R.layout.item_goods, data);
    }

    public void setGoodsItemViewListener(GoodsItemView.GoodsItemViewListener listener) {
        this.goodsItemViewListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, GEntry.Data.GoodsList item) {
        GoodsItemData goodsInfo = new GoodsItemData();
        goodsInfo.setGoodsId(item.getGoods_id());
        goodsInfo.setGoodsTitle(item.getGoods_title());
        goodsInfo.setGoodsImg(item.getGoods_img());
        goodsInfo.setShopPrice(PriceParser.parsePrice(item.getShop_price()));
        goodsInfo.setMarketPrice(PriceParser.parsePrice(item.getMarket_price()));
        goodsInfo.setGoodsNumber(PriceParser.parseInt(item.getGoods_number()));
        // Both flags are off for every gift, whatever its stock.
        goodsInfo.setCanBuy(false);
        goodsInfo.setSelectable(false);
        GoodsItemView itemView = holder.getView(R.id.goodsItemView);
        itemView.setGoodsInfo(goodsInfo);
        itemView.setGoodsItemViewListener(goodsItemViewListener);
    }
}

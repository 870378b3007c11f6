/*
 * Converts one goods entry from a cart response into a GoodsItemData for the goods item view.
 * PriceParser turns the text price and quantity fields into numbers, and the item is fixed as not
 * promoted, buyable and not selectable.
 */
package com.valvato.app.rosegal.view.goods;

import com.valvato.app.rosegal.mvvm.cart.GEntry;
import com.valvato.app.rosegal.util.Json.PriceParser;

public class CartGoodsMapper{

    public GoodsItemData toGoodsItem(GEntry.Data.GoodsList goods) {
        GoodsItemData goodsItem = new GoodsItemData();
        goodsItem.setGoodsId(goods.getGoods_id());
        goodsItem.setGoodsTitle(goods.getGoods_title());

        // Category is set to an empty string, not left null.
        goodsItem.setCatName("");
        goodsItem.setGoodsSn(goods.getGoods_sn());

        goodsItem.setGoodsId(goods.getGoods_id());
        goodsItem.setGoodsTitle(goods.getGoods_title());
        goodsItem.setGoodsImg(goods.getGoods_img());

        goodsItem.setShopPrice(PriceParser.parseDouble(goods.getShop_price()));
        goodsItem.setMarketPrice(PriceParser.parseDouble(goods.getMarket_price()));

        goodsItem.setPromote(false);

        // The quantity arrives as text and is parsed first. An out-of-stock flag of exactly 1 then
        // overrides it with 0.
        goodsItem.setGoodsNumber(PriceParser.parseInt(goods.getGoods_number()));
        if (goods.getOut_of_stock() == 1) {
            goodsItem.setOffSale(false);
            goodsItem.setGoodsNumber(0);
        }

        goodsItem.setCanBuy(true);
        goodsItem.setSelectable(false);

        return goodsItem;
    }

}

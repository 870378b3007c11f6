/*
 * Converts a favorite-goods record into a GoodsItemData, taking the buy, select and edit flags
 * from two mode switches held by the mapper. Call setInCart and setReadOnly before toGoodsItem.
 * Each conversion reads the switches' current values, so one mapper converts a whole list in the
 * same mode.
 */
package com.valvato.app.rosegal.view.goods;

import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;

public class FavoriteGoodsMapper {
    //是否在购物车
    private boolean inCart;

    // 是否编辑
    private boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    public GoodsItemData toGoodsItem(FavoriteGoods goods) {
        GoodsItemData goodsItem = new GoodsItemData();
        goodsItem.setGoodsId(goods.getGoodsId());
        goodsItem.setGoodsTitle(goods.getGoodsTitle());

        goodsItem.setCatName(goods.getCatName());
        goodsItem.setGoodsSn(goods.getGoods_sn());

        goodsItem.setGoodsImg(goods.getGoods_img());

        goodsItem.setShopPrice(goods.getShopPrice());
        goodsItem.setMarketPrice(goods.getMarketPrice());

        goodsItem.setOffSale(goods.getIs_on_sale() == 0);
        goodsItem.setGoodsNumber(goods.getGoodsNumber());
        goodsItem.setPythonTips(goods.getPython_tips());
        goodsItem.setNewGoods(goods.getIs_new_goods() == 1);
        goodsItem.setPriceLabel(goods.getPrice_label());
        goodsItem.setReducePrice(goods.getReducePrice());

        goodsItem.setPromote(goods.getIsPromote() == 1);

        // Buying needs both in-cart mode and edit mode: it is true only when inCart is set and
        // readOnly is not. Read-only mode instead makes the item selectable and not editable.
        goodsItem.setCanBuy(inCart && !readOnly);
        goodsItem.setSelectable(readOnly);
        goodsItem.setVisible(true);
        goodsItem.setEditable(!readOnly);
        goodsItem.setSelected(goods.isSelected());
        goodsItem.setCustomGoods(goods.getIs_custom_goods() == 1);

        // Rush-buy fields are copied only when isBeforeRushBuy or isRushBuyInProgress returns
        // true. Otherwise the start and end times and secPrice stay 0 and showStyle stays false.
        if(RushBuyUtil.isBeforeRushBuy(goods.getRushBuyBean()) || RushBuyUtil.isRushBuyInProgress(goods.getRushBuyBean())){
            RushBuyBean rushBuyBean = goods.getRushBuyBean();
            goodsItem.setRushBuyStartMillis(rushBuyBean.getRushBuyStartMillis());
            goodsItem.setRushBuyEndMillis(rushBuyBean.getRushBuyEndMillis());
            goodsItem.setShowStyle(rushBuyBean.isShow_style());
            double secPrice = PriceParser.parseDouble( rushBuyBean.getSec_price());
            goodsItem.setSecPrice(secPrice);
        }

        return goodsItem;
    }


    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }
}

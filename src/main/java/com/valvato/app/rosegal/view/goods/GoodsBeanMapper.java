/*
 * Converts a GoodsBean list entry into a GoodsItemData for the goods item view. The buy flag comes
 * from the inCart switch, which must be set before toGoodsItem is called, and selectable is always
 * false here. Rush-buy data is copied only while RushBuyUtil reports a sale before its start or in
 * progress, and the theme list image only when python data exists.
 */
package com.valvato.app.rosegal.view.goods;

import androidx.annotation.NonNull;

import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;

public class GoodsBeanMapper {

    //是否在购物车
    private boolean inCart;

    private boolean readOnly;

    // 是否可见
    private boolean visible = true;

    // 数据来源
    private String source;

    public GoodsItemData toGoodsItem(@NonNull GoodsBean goods) {
        GoodsItemData goodsItem = new GoodsItemData();
        goodsItem.setGoodsId(goods.goodsId);
        goodsItem.setGoodsTitle(goods.goodsTitle);
        goodsItem.setCatName(goods.catName);
        goodsItem.setGoodsSn(goods.goodsSn);

        goodsItem.setGoodsImg(goods.getGoodsImg());

        goodsItem.setShopPrice(goods.getShopPrice());
        goodsItem.setMarketPrice(goods.getMarketPrice());

        goodsItem.setGoodsNumber(goods.getGoodsNumber());
        goodsItem.setUserExclusivePrice(goods.getUser_exclusive_price());
        // True only for 1; any other value gives false.
        goodsItem.setSuitGoods(1 == goods.getIs_suit_goods());
        goodsItem.setPythonTips(goods.getPython_tips());
        goodsItem.setNewGoods(1 == goods.getIs_new_goods());
        goodsItem.setPriceLabel(goods.getPrice_label());

        // Promotion is an int flag on the bean, and only the value 1 counts as promoted.
        goodsItem.setPromote(goods.isPromote == 1);

        // Reflects whatever setInCart last stored, and is false when setInCart was never called.
        goodsItem.setCanBuy(inCart);
        goodsItem.setSelectable(false);

        // Copies the rush-buy fields only when isBeforeRushBuy or isRushBuyInProgress returns
        // true. Otherwise the item keeps 0 times, 0 secPrice and showStyle false.
        if(RushBuyUtil.isBeforeRushBuy(goods.getRushBuyBean()) || RushBuyUtil.isRushBuyInProgress(goods.getRushBuyBean())){
            RushBuyBean rushBuyBean = goods.getRushBuyBean();
            goodsItem.setRushBuyStartMillis(rushBuyBean.getRushBuyStartMillis());
            goodsItem.setRushBuyEndMillis(rushBuyBean.getRushBuyEndMillis());
            goodsItem.setShowStyle(rushBuyBean.isShow_style());
            double secPrice = PriceParser.parseDouble( rushBuyBean.getSec_price());
            goodsItem.setSecPrice(secPrice);
        }

        // Without python data, themeListImg stays null.
        if (goods.getPython_data() != null) {
            goodsItem.setThemeListImg(goods.getPython_data().getThemeListImg());
        }
        return goodsItem;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

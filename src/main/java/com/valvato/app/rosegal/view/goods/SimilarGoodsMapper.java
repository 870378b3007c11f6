/*
 * Converts a GoodsBean from similar-goods results into a GoodsItemData that is always buyable and
 * never selectable. Rush-buy data, color variants and the theme image are copied when present.
 */
package com.valvato.app.rosegal.view.goods;

import com.valvato.app.rosegal.entitys.ColorGoodsList;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;

import java.util.ArrayList;
import java.util.List;

public class SimilarGoodsMapper {


    /**
     * Each call builds a new item and the mapper holds no state, so one instance can convert a
     * whole list.
     */
    public GoodsItemData toGoodsItem(GoodsBean goods) {
        GoodsItemData goodsItem = new GoodsItemData();
        goodsItem.setGoodsId(goods.getGoodsId());
        goodsItem.setGoodsTitle(goods.getGoodsTitle());
        goodsItem.setCatName(goods.getCatName());
        goodsItem.setGoodsSn(goods.getGoodsSn());
        goodsItem.setGoodsImg(goods.getGoodsImg());

        goodsItem.setShopPrice(goods.getShopPrice());
        goodsItem.setMarketPrice(goods.getMarketPrice());

        goodsItem.setGoodsNumber(goods.getGoodsNumber());

        // Promotion counts only when the int flag equals 1.
        goodsItem.setPromote(goods.isPromote == 1);

        goodsItem.setPythonTips(goods.getPython_tips());
        goodsItem.setNewGoods(1 == goods.getIs_new_goods());
        goodsItem.setPriceLabel(goods.getPrice_label());
        goodsItem.setUserExclusivePrice(goods.getUser_exclusive_price());
        goodsItem.setSuitGoods("1".equals(goods.getIs_suit_goods()));
        goodsItem.setCanBuy(true);
        goodsItem.setSelectable(false);

        // Rush-buy fields are copied only when isBeforeRushBuy or isRushBuyInProgress returns
        // true. Otherwise secPrice and both times stay 0.
        if(RushBuyUtil.isBeforeRushBuy(goods.getRushBuyBean()) || RushBuyUtil.isRushBuyInProgress(goods.getRushBuyBean())){
            RushBuyBean rushBuyBean = goods.getRushBuyBean();
            goodsItem.setRushBuyStartMillis(rushBuyBean.getRushBuyStartMillis());
            goodsItem.setRushBuyEndMillis(rushBuyBean.getRushBuyEndMillis());
            goodsItem.setShowStyle(rushBuyBean.isShow_style());
            double secPrice = PriceParser.parseDouble( rushBuyBean.getSec_price());
            goodsItem.setSecPrice(secPrice);
        }

        List<ColorGoodsList> colorGoodsList = goods.getColorGoodsList();

        // A missing color list becomes an empty list, so item views can iterate colorGoodsList
        // without a null check.
        goodsItem.setColorGoodsList(colorGoodsList == null ? new ArrayList<>() : colorGoodsList);


        // Without python data, themeListImg stays null.
        if (goods.getPython_data() != null) {
            goodsItem.setThemeListImg(goods.getPython_data().getThemeListImg());
        }

        return goodsItem;
    }

}

/*
 * Converts one special-template goods entry into a GoodsItemData for display, copying its fields
 * and parsing its price and stock strings. The output's promote flag merges the entry's own
 * is_promote value with a mapper-wide flag set through setPromote, so callers set that flag before
 * mapping a list. Rush-buy timing and the second price are copied only while the sale is upcoming
 * or running.
 */
package com.valvato.app.rosegal.view.goods;

import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateGoodsBean;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;
import app.utils.StringUtil;

public class SpecialGoodsMapper {
    private String promoteText;
    private boolean promote;

    public GoodsItemData toGoodsItem(SpecialTemplateGoodsBean.DataBean.GoodsListBean bean) {
        GoodsItemData itemData2 = new GoodsItemData();
        itemData2.setGoodsId(bean.getGoods_id());
        itemData2.setGoodsTitle(bean.getGoods_title());
        itemData2.setCatName(bean.getCat_name());
        itemData2.setGoodsSn(bean.getGoods_sn());
        itemData2.setGoodsImg(bean.getGoods_img());
        itemData2.setShopPrice(PriceParser.parsePrice(bean.getShop_price()));
        itemData2.setMarketPrice(PriceParser.parsePrice(bean.getMarket_price()));
        // Stock that is not an integer string becomes 0, so "12" gives 12 while "" or "n/a" gives
        // 0.
        itemData2.setGoodsNumber(StringUtil.isInteger(bean.getGoods_number()) ? Integer.parseInt(bean.getGoods_number()) : 0);
        itemData2.setPythonTips(bean.getPython_tips());
        itemData2.setNewGoods(1 == bean.getIs_new_goods());
        itemData2.setPriceLabel(bean.getPrice_label());
        // Putting the constant first lets a null is_promote compare as false; the item is promoted
        // if its own flag is "1" or the mapper flag is true.
        itemData2.setPromote("1".equals(bean.getIs_promote()) || getPromote());
        //rushbuy
        if (RushBuyUtil.isBeforeRushBuy(bean.getRushBuyBean()) || RushBuyUtil.isRushBuyInProgress(bean.getRushBuyBean())) {
            RushBuyBean rushBuyBean = bean.getRushBuyBean();
            itemData2.setRushBuyStartMillis(rushBuyBean.getRushBuyStartMillis());
            itemData2.setRushBuyEndMillis(rushBuyBean.getRushBuyEndMillis());
            itemData2.setShowStyle(rushBuyBean.isShow_style());
            itemData2.setSecPrice(PriceParser.parsePrice(rushBuyBean.getSec_price()));
        }
        return itemData2;
    }

    /**
     * Read by toGoodsItem for every item, so a change affects only items mapped afterwards.
     */
    public boolean getPromote() {
        return promote;
    }

    public void setPromote(boolean promote) {
        this.promote = promote;
    }

    public void setPromoteText(String promoteText) {
        this.promoteText = promoteText;
    }


}

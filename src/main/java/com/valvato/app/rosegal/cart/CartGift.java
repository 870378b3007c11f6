package com.valvato.app.rosegal.cart;

import com.valvato.app.rosegal.util.CommonUtils;

/**
 * A gift of a buy-X-get-gift offer (gift); removed by its manzengId.
 */
public class CartGift extends CartEntity {
    public String goodsId;

    public String goodsTitle;

    public String goodsImg;

    public String goodsPrice;

    public String goodsAttr;

    public String manzengId;

    public int outOfStock;

    public void init() {
        goodsAttr = CommonUtils.extractValues(goodsAttr);
    }

    @Override
    public int getItemType() {
        return 4;
    }
}

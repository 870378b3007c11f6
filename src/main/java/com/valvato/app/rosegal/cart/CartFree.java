package com.valvato.app.rosegal.cart;

import com.valvato.app.rosegal.util.CommonUtils;

/**
 * A free item of the cart (free_goods), shown with the extra-goods layout.
 */
public class CartFree extends CartEntity {
    public String recId;

    public String goodsId;

    public String goodsSn;

    public String goodsTitle;

    public String goodsImg;

    public String goodsPrice;

    public String goodsAttr;

    public String isChecked;

    public String catPath;

    public void init() {
        goodsAttr = CommonUtils.extractValues(goodsAttr);
    }

    @Override
    public int getItemType() {
        return 7;
    }
}

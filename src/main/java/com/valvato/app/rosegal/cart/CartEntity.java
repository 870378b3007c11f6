package com.valvato.app.rosegal.cart;

import app.model.MultiItem;

/**
 * One row of the cart list. The row kinds that carry their own fields (CartTip 1, CartGoods 2,
 * CartExpand 3, CartGift 4, CartFree 7) override getItemType; the recommend rows (5 header, 6 item)
 * are plain entities whose value holds the payload.
 */
public class CartEntity extends MultiItem<Object> {

    public CartEntity() {
    }

    public CartEntity(int type, Object value) {
        super(type, value);
    }
}

package com.valvato.app.rosegal.cart;

/**
 * One goods offered at the new-user price in the cart (v3_8.cart.list_new_price_cart_goods);
 * is_selected is 1 for the one that is in the cart at that price.
 */
public class CartNewUserGoodsBean {
    private String rec_id;
    private String goods_id;
    private String goods_title;
    private String goods_img;
    private String shop_price;
    private int is_selected;

    public String getRec_id() {
        return rec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getShop_price() {
        return shop_price;
    }

    public int getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(int is_selected) {
        this.is_selected = is_selected;
    }
}

/*
 * Wraps the cart-page recommendation response: a list of Data items plus a now_time value.
 * getCartEntity turns those items into rows for the cart list, one header entry followed by one
 * entry per item, each carrying a GoodsItemData filled from the item's fields. Data is a plain
 * bean whose snake_case field names mirror the response keys, read and written through getters and
 * setters; only part of it is copied into the rows.
 */
package com.valvato.app.rosegal.cart;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.mvvm.cart.FreeShipEntity.Data.GoodsList.FuturePromoteTips;

import java.util.ArrayList;
import java.util.List;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceTag;
import app.annotations.PythonTipsTag;

public class CartRecommend extends RgBaseBean {
    /**
     * Null when the response had no data key; getCartEntity treats null and empty alike.
     */
    private List<Data> data;
    /**
     * Kept for callers through its getter; getCartEntity does not read it.
     */
    private int now_time;


    /**
     * Returns null, not an empty list, when there is nothing to show, so the caller must
     * null-check before adding the rows. Otherwise the size is data.size() + 1: for three items
     * the header sits at index 0 and the items at 1 to 3, in response order.
     */
    List<CartEntity> getCartEntity() {
        if (data == null || data.size() <= 0) {
            return null;
        }

        List<CartEntity> list = new ArrayList<>();
        // The header entry, with code 5 and no payload, is added only after the emptiness check,
        // so it never appears without at least one item after it.
        list.add(new CartEntity(5, null));
        for (int i = 0; i < data.size(); i++) {
            Data recommend = data.get(i);
            // A new GoodsItemData per item, so changing one row leaves the others untouched.
            GoodsItemData goods = new GoodsItemData();
            goods.setGoodsId(recommend.getGoods_id());
            // The row title comes from goods_title; goods_name is not copied, and of the image
            // fields only goods_img is.
            goods.setGoodsTitle(recommend.getGoods_title());
            goods.setCatName(recommend.getCat_name());
            goods.setGoodsSn(recommend.getGoods_sn());
            goods.setGoodsImg(recommend.getGoods_img());
            // shop_price and market_price are handed over as the doubles parsed from the response,
            // with no formatting here.
            goods.setShopPrice(recommend.getShop_price());
            goods.setMarketPrice(recommend.getMarket_price());
            goods.setGoodsNumber(recommend.getGoods_number());
            goods.setPythonTips(recommend.getPython_tips());
            // Only the exact value 1 marks a new item: 0, 2 or a missing key (which leaves the int
            // at 0) all give false.
            goods.setNewGoods(1 == recommend.getIs_new_goods());
            goods.setPriceLabel(recommend.getPrice_label());
            // Both flags are forced to false for every recommendation row, whatever the item data
            // says.
            goods.setCanBuy(false);
            goods.setSelectable(false);
            // Item entries use code 6 and carry the GoodsItemData as their payload.
            list.add(new CartEntity(6, goods));
        }

        return list;
    }

    public List<Data> getData() {
        return data;
    }

    public int getNow_time() {
        return now_time;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setNow_time(int now_time) {
        this.now_time = now_time;
    }

    /**
     * One recommended item as sent by the server; the tagged fields are the same kinds tagged on
     * CartGoods, though here the prices are doubles and goods_number is an int rather than
     * strings.
     */
    public static class Data extends BaseBean {
        @GoodsIdTag
        private String goods_id;

        @GoodsNameTag
        private String goods_name;

        @GoodsSnTag
        private String goods_sn;
        private String goods_title;
        /**
         * Reuses the nested tips type from FreeShipEntity; getCartEntity does not read it.
         */
        private FuturePromoteTips future_promote_tips;
        private String original_img;
        private String goods_img;
        private String goods_thumb;

        /**
         * A missing key leaves these doubles at 0.0, which GoodsItemData then receives unchanged.
         */
        @MarketPriceTag
        private double market_price;

        @PriceTag
        private double shop_price;

        private double shop_extra_price;
        private int is_promote;
        private String promote_price;
        private int is_dailydeal;
        private int dailydeal_leave_time;
        private String cat_id;

        @CatNameTag
        private String cat_name;
        private String is_free_shipping;  //免邮

        /**
         * Copied into the row's goods number; a missing key reads as 0.
         */
        @GoodsNumberTag
        private int goods_number;
        private String goods_grid;
        private String attention_num;
        private String is_24h_ship;
        private String saveprice;//降价的金额
        private double saveperce;//降价的百分比
        /**
         * Copied into the row as-is through setPythonTips, with no check for null or empty.
         */
        @PythonTipsTag
        private String python_tips;
        private double promote_zhekou;
        private int is_new_goods; //是否是新品
        private String img_type;
        private String price_label;

        public FuturePromoteTips getFuture_promote_tips() {
            return future_promote_tips;
        }

        public void setFuture_promote_tips(FuturePromoteTips future_promote_tips) {
            this.future_promote_tips = future_promote_tips;
        }

        public String getPrice_label() {
            return price_label;
        }

        public void setPrice_label(String price_label) {
            this.price_label = price_label;
        }

        public String getImg_type() {
            return img_type;
        }

        public void setImg_type(String img_type) {
            this.img_type = img_type;
        }

        public int getIs_new_goods() {
            return is_new_goods;
        }

        public void setIs_new_goods(int is_new_goods) {
            this.is_new_goods = is_new_goods;
        }

        public double getPromote_zhekou() {
            return promote_zhekou;
        }

        public void setPromote_zhekou(double promote_zhekou) {
            this.promote_zhekou = promote_zhekou;
        }

        public String getSaveprice() {
            return saveprice;
        }

        public void setSaveprice(String saveprice) {
            this.saveprice = saveprice;
        }

        public double getSaveperce() {
            return saveperce;
        }

        public void setSaveperce(double saveperce) {
            this.saveperce = saveperce;
        }

        public String getPython_tips() {
            return python_tips;
        }

        public void setPython_tips(String python_tips) {
            this.python_tips = python_tips;
        }

        public String getIs_24h_ship() {
            return is_24h_ship;
        }

        public void setIs_24h_ship(String is_24h_ship) {
            this.is_24h_ship = is_24h_ship;
        }

        public String getAttention_num() {
            return attention_num;
        }

        public void setAttention_num(String attention_num) {
            this.attention_num = attention_num;
        }

        public String getGoods_grid() {
            return goods_grid;
        }

        public void setGoods_grid(String goods_grid) {
            this.goods_grid = goods_grid;
        }

        public int getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(int goods_number) {
            this.goods_number = goods_number;
        }

        public String getIs_free_shipping() {
            return is_free_shipping;
        }

        public void setIs_free_shipping(String is_free_shipping) {
            this.is_free_shipping = is_free_shipping;
        }


        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public void setOriginal_img(String original_img) {
            this.original_img = original_img;
        }

        public double getShop_extra_price() {
            return shop_extra_price;
        }

        public void setShop_extra_price(double shop_extra_price) {
            this.shop_extra_price = shop_extra_price;
        }

        public int getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(int is_promote) {
            this.is_promote = is_promote;
        }

        public String getPromote_price() {
            return promote_price;
        }

        public void setPromote_price(String promote_price) {
            this.promote_price = promote_price;
        }

        public int getIs_dailydeal() {
            return is_dailydeal;
        }

        public void setIs_dailydeal(int is_dailydeal) {
            this.is_dailydeal = is_dailydeal;
        }

        public int getDailydeal_leave_time() {
            return dailydeal_leave_time;
        }

        public void setDailydeal_leave_time(int dailydeal_leave_time) {
            this.dailydeal_leave_time = dailydeal_leave_time;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        public double getShop_price() {
            return shop_price;
        }

        public void setShop_price(double shop_price) {
            this.shop_price = shop_price;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }
    }
}

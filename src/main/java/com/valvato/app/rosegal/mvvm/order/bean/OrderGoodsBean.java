/*
 * Holds one order line item as a mutable record with a getter and setter for each field, and
 * several fields carry marker annotations from app.annotations. As a MultiItemEntity it gives a
 * multi-type BaseQuickAdapter a view type through getItemType, which is fixed at 1 here. Values
 * come in mixed forms: goods_price is a double, market_price, origin_market_price and subtotal are
 * strings, and the is_ flags are ints. Nothing here checks or links the fields, so any rule
 * between them is up to the code that fills and reads them.
 */
package com.valvato.app.rosegal.mvvm.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.ReviewRewardBean;

import app.annotations.CustomThumbImgTag;
import app.annotations.GoodsAttrTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsImgTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsStockTag;
import app.annotations.GoodsTitleTag;
import app.annotations.GoodsTypeTag;
import app.annotations.IsBfTag;
import app.annotations.IsCustomGoodsTag;
import app.annotations.IsOnSaleTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceTag;

/**
 * Setters are the only way state changes after construction, and none of them check their input.
 */
public class OrderGoodsBean extends BaseBean implements MultiItemEntity {

    @GoodsAttrTag
    private String goods_attr;
    private String cat_id;
    private String cat_name;
    @CustomThumbImgTag
    private String custom_thumb_img;
    @GoodsIdTag
    private String goods_id;
    @GoodsImgTag
    private String goods_img;
    /**
     * Quantity and stock are primitive ints, so a bean that is never filled reports 0 for both
     * rather than null.
     */
    @GoodsNumberTag
    private int goods_number;
    /**
     * The unit price is the only numeric price in the class. The market price, origin market price
     * and subtotal stay strings that a reader must parse.
     */
    @PriceTag
    private double goods_price;
    private String goods_sn;
    @GoodsStockTag
    private int goods_stock;
    private String goods_thumb;
    @GoodsTitleTag
    private String goods_title;
    private String market_price;
    private String rec_id;
    private String subtotal;
    /**
     * The custom, on-sale, is_bf and review flags are ints that default to 0 when unset. The shown
     * code attaches no meaning to any other value.
     */
    @IsCustomGoodsTag
    private int is_custom_goods;
    @IsOnSaleTag
    private int is_on_sale;
    @IsBfTag
    private int is_bf;
    private int is_review;
    private String suit_ids;
    @GoodsTypeTag
    private String goods_type;

    /**
     * Stays null until setReview_reward is called, so readers of getReview_reward must handle
     * null.
     */
    private ReviewRewardBean review_reward;

    /**
     * Returns 1 no matter what the fields hold, so every instance maps to the same view type in a
     * multi-type adapter. Returning another value needs a layout registered for that type.
     */
    @Override
    public int getItemType() {
        //默认为单品类型
        return 1;
    }

    /**
     * Declared after getItemType, unlike the other fields, and carries no tag annotation.
     */
    private String goods_grid;
    @MarketPriceTag
    private String origin_market_price;

    //商品原价
    public String getOrigin_market_price() {
        return origin_market_price;
    }


    public String getGoods_grid() {
        return goods_grid;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCustom_thumb_img() {
        return custom_thumb_img;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getGoods_number() {
        return goods_number;
    }

    /**
     * Returns 0.0 when no price was ever set, which a reader cannot tell apart from a real zero
     * price.
     */
    public double getGoods_price() {
        return goods_price;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public int getGoods_stock() {
        return goods_stock;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getRec_id() {
        return rec_id;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public int getIs_custom_goods() {
        return is_custom_goods;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }


    public int getIs_bf() {
        return is_bf;
    }

    public int getIs_review() {
        return is_review;
    }

    public String getSuit_ids() {
        return suit_ids;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCustom_thumb_img(String custom_thumb_img) {
        this.custom_thumb_img = custom_thumb_img;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public void setGoods_stock(int goods_stock) {
        this.goods_stock = goods_stock;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setIs_custom_goods(int is_custom_goods) {
        this.is_custom_goods = is_custom_goods;
    }

    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }


    public void setIs_bf(int is_bf) {
        this.is_bf = is_bf;
    }

    public void setIs_review(int is_review) {
        this.is_review = is_review;
    }

    public void setSuit_ids(String suit_ids) {
        this.suit_ids = suit_ids;
    }

    /**
     * May return null when no reward object was ever assigned.
     */
    public ReviewRewardBean getReview_reward() {
        return review_reward;
    }

    public void setReview_reward(ReviewRewardBean review_reward) {
        this.review_reward = review_reward;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public void setOrigin_market_price(String origin_market_price) {
        this.origin_market_price = origin_market_price;
    }

    public void setGoods_grid(String goods_grid) {
        this.goods_grid = goods_grid;
    }
}

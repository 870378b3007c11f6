/*
 * Turns one review JSON object into a ReviewListBean: parseJson reads the nested user, picture
 * list, fit-size block and goods block first, then copies the plain fields. The user, pictures and
 * fit-size data are read by hand with org.json opt accessors, so missing keys give defaults
 * instead of exceptions. The goods block is handed to Gson and fills the inner GoodsInfo class by
 * field name. The bean is filled in place, so one instance can be parsed more than once, and
 * parseJson returns the same instance.
 */
package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.annotations.ListGoodsIdTag;
import app.annotations.ListMarketPriceTag;
import app.annotations.FieldTagI;
import app.annotations.ListShopPriceTag;
import app.annotations.ListGoodsSnTag;
import app.annotations.ListGoodsNameTag;

/**
 * Field names copy the payload keys that parseJson reads, except that picList comes from "pic" and
 * fitSizeInfo from "reviewed_size_info".
 */
public class ReviewListBean extends BaseBean {
    private String size;
    private String goods_id;
    private String review_id;
    /**
     * optDouble returns NaN when "rate_overall" is missing or not numeric, so this value can be
     * NaN after parsing, not 0.
     */
    private double rate_overall;
    private String date;
    private String goods_title;
    private UserInfo user;
    /**
     * Stays null, not an empty list, when the payload has no "pic" array or an empty one, so
     * readers must check for null.
     */
    private List<Pic> picList;
    private FitSizeInfo fitSizeInfo;
    private String content;
    private String color;
    /**
     * Neither flag is touched by parseJson; both stay false until their setters are called.
     */
    private boolean supportFitSizeFold;
    private boolean isShowFitSizeInfo;
    private GoodsInfo goods_info;

    public boolean isSupportFitSizeFold() {
        return supportFitSizeFold;
    }

    public void setSupportFitSizeFold(boolean supportFitSizeFold) {
        this.supportFitSizeFold = supportFitSizeFold;
    }

    public boolean isShowFitSizeInfo() {
        return isShowFitSizeInfo;
    }

    public void setShowFitSizeInfo(boolean isShowFitSizeInfo) {
        this.isShowFitSizeInfo = isShowFitSizeInfo;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public FitSizeInfo getFitSizeInfo() {
        return fitSizeInfo;
    }

    public void setFitSizeInfo(FitSizeInfo fitSizeInfo) {
        this.fitSizeInfo = fitSizeInfo;
    }

    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    public double getRate_overall() {
        return rate_overall;
    }

    public void setRate_overall(double rate_overall) {
        this.rate_overall = rate_overall;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * A null argument leaves every field unchanged. The nested user, picList, fitSizeInfo and
     * goods_info are replaced only when their JSON part is present, so reusing a bean can keep
     * nested values from an earlier parse. The scalar fields below are always overwritten.
     */
    public ReviewListBean parseJson(JSONObject jsonData) {
        if (jsonData != null) {
            // parse user
            parseUser(jsonData);
            // parse picList
            parsePicList(jsonData);
            // parse fitSizeInfo
            parseFitSizeInfo(jsonData);
            // parse goods_info
            parseGoodsInfo(jsonData);

            // optString gives "" for an absent key, so after a non-null parse these strings are
            // empty rather than null when the key is missing.
            date = jsonData.optString("date");
            rate_overall = jsonData.optDouble("rate_overall");
            content = jsonData.optString("content");
            color = jsonData.optString("color");
            size = jsonData.optString("size");
            goods_id = jsonData.optString("goods_id");
            review_id = jsonData.optString("review_id");
            goods_title = jsonData.optString("goods_title");
        }
        return this;
    }

    private void parseUser(JSONObject jsonData) {
        // The user is built only when "user" is a JSON object; its own missing keys become "".
        JSONObject jsonObject = jsonData.optJSONObject("user");
        if (jsonObject != null) {
            user = new UserInfo(
                    jsonObject.optString("avatar"),
                    jsonObject.optString("nickname"),
                    jsonObject.optString("user_id")
            );
        }
    }

    private void parsePicList(JSONObject jsonData) {
        JSONArray jsonArray = jsonData.optJSONArray("pic");
        // An absent or empty array leaves picList as it was instead of clearing it.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject;
            // Each successful parse builds a fresh list, so pictures from an earlier parse are not
            // merged in.
            picList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // Arguments go in the order big image, then small image, which must match the Pic
                // constructor.
                picList.add(new Pic(jsonObject.optString("big_img"), jsonObject.optString("small_img")));
            }
        }
    }

    private void parseFitSizeInfo(JSONObject jsonData) {
        JSONObject jsonObject;
        jsonObject = jsonData.optJSONObject("reviewed_size_info");
        if (jsonObject != null) {
            // optInt gives 0 for a missing or non-numeric key, so an absent measurement reads as
            // 0. The six values are passed in the order is_save, overall_fit, height, waist, hips,
            // bust, which must match the FitSizeInfo constructor.
            fitSizeInfo = new FitSizeInfo(
                    jsonObject.optInt("is_save"),
                    jsonObject.optInt("overall_fit"),
                    jsonObject.optInt("height"),
                    jsonObject.optInt("waist"),
                    jsonObject.optInt("hips"),
                    jsonObject.optInt("bust")
            );
        }
    }

    /**
     * getJSONObject throws when "goods_info" is missing or is not an object. The catch prints the
     * exception and leaves goods_info at its previous value, which is null on a new bean.
     */
    private void parseGoodsInfo(JSONObject jsonData) {
        try {
            // Gson fills GoodsInfo by matching JSON keys to the field names below, so renaming a
            // field stops that key from being read.
            goods_info = new Gson().fromJson(jsonData
                    .getJSONObject("goods_info")
                    .toString(), GoodsInfo.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class that Gson fills from the "goods_info" object. None of its fields has a
     * serialized-name mapping, so each field name has to equal its JSON key.
     */
    public class GoodsInfo extends BaseBean {
        @ListGoodsIdTag
        private String goods_id;
        private String goods_img;
        @ListGoodsNameTag
        private String goods_name;
        @FieldTagI
        private String goods_number;
        @ListGoodsSnTag
        private String goods_sn;
        private String goods_title;
        /**
         * Kept as int flags, as in the payload; Gson leaves them at 0 when the key is absent.
         */
        private int is_on_sale;
        private String price_label;
        private int is_promote;
        @ListMarketPriceTag
        private double market_price;
        @ListShopPriceTag
        private double shop_price;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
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

        public int getIs_on_sale() {
            return is_on_sale;
        }

        public void setIs_on_sale(int is_on_sale) {
            this.is_on_sale = is_on_sale;
        }

        public int getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(int is_promote) {
            this.is_promote = is_promote;
        }

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        public String getPrice_label() {
            return price_label;
        }

        public void setPrice_label(String price_label) {
            this.price_label = price_label;
        }

        public double getShop_price() {
            return shop_price;
        }

        public void setShop_price(double shop_price) {
            this.shop_price = shop_price;
        }
    }
}

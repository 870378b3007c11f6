/*
 * Holds one related product read from a JSON object, with a nested FuturePromoteTips read the same
 * way. newRelatedItemFromData is the entry point. It parses the text, then either reads each key
 * by hand through the constructor or hands the raw text to HandlerJson.fromJson. Missing keys do
 * not fail the parse: strings become empty, ints become 0 and doubles become NaN, so numeric
 * fields must be checked with Double.isNaN rather than against 0. Malformed text yields null
 * instead of an exception.
 */
package com.valvato.app.rosegal.order.entitys;

import android.text.TextUtils;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.util.Json.HandlerJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.MarketPriceTag;
import app.annotations.PythonTipsTag;
import app.annotations.ShopPriceTag;

public class RelatedItem extends BaseBean {

    private String attention_num;
    private String cat_id;
    @CatNameTag
    private String cat_name;
    /**
     * Read with optDouble, so this is NaN when the key is absent or not numeric; saveperce and
     * shop_extra_price follow the same rule.
     */
    private double dailydeal_leave_time;
    /**
     * Stays null unless the source object carries a non-empty future_promote_tips value that
     * parses as a JSON object.
     */
    private FuturePromoteTips future_promote_tips;
    private String goods_grid;
    @GoodsIdTag
    private String goods_id;
    private String goods_img;
    @GoodsNameTag
    private String goods_name;
    @GoodsNumberTag
    private String goods_number;
    @GoodsSnTag
    private String goods_sn;
    private String goods_title;
    private String img_type;
    private String is_24h_ship;
    /**
     * Read with optInt, so an absent or non-numeric value becomes 0. is_new_goods follows the same
     * rule, while the other is_ flags are kept as raw strings that default to empty.
     */
    private int is_dailydeal;
    private String is_free_shipping;
    private int is_new_goods;
    private String is_promote;
    @MarketPriceTag
    private String market_price;
    private String original_img;
    private String price_label;
    private String promote_price;
    private String promote_zhekou;
    private String goods_thumb;
    @PythonTipsTag
    private String python_tips;
    private double saveperce;
    private String saveprice;
    private double shop_extra_price;
    @ShopPriceTag
    private String shop_price;

    /**
     * Reads every key with the lenient opt getters, so no key is required and a missing field does
     * not throw; goods_thumb is not among the keys read here.
     */
    public RelatedItem(JSONObject obj) {
        attention_num = obj.optString("attention_num");
        cat_id = obj.optString("cat_id");
        cat_name = obj.optString("cat_name");
        dailydeal_leave_time = obj.optDouble("dailydeal_leave_time");
        // optString turns a nested object into its JSON text, which the nested factory then parses
        // again. An absent key gives an empty string and skips that parse, leaving the field null.
        String future_promote_tips_data = obj.optString("future_promote_tips");
        if (!TextUtils.isEmpty(future_promote_tips_data)) {
            // A nested value that is not valid object text makes the factory return null, so the
            // field also ends up null in that case.
            future_promote_tips = FuturePromoteTips.newFuturePromoteTipsFromData(future_promote_tips_data, true);
        }
        goods_grid = obj.optString("goods_grid");
        goods_id = obj.optString("goods_id");
        goods_img = obj.optString("goods_img");
        goods_name = obj.optString("goods_name");
        goods_number = obj.optString("goods_number");
        goods_sn = obj.optString("goods_sn");
        goods_title = obj.optString("goods_title");
        img_type = obj.optString("img_type");
        is_24h_ship = obj.optString("is_24h_ship");
        is_dailydeal = obj.optInt("is_dailydeal");
        is_free_shipping = obj.optString("is_free_shipping");
        is_new_goods = obj.optInt("is_new_goods");
        is_promote = obj.optString("is_promote");
        market_price = obj.optString("market_price");
        original_img = obj.optString("original_img");
        price_label = obj.optString("price_label");
        promote_price = obj.optString("promote_price");
        promote_zhekou = obj.optString("promote_zhekou");
        python_tips = obj.optString("python_tips");
        saveperce = obj.optDouble("saveperce");
        saveprice = obj.optString("saveprice");
        shop_extra_price = obj.optDouble("shop_extra_price");
        shop_price = obj.optString("shop_price");
    }

    /**
     * Builds the item from JSON text. With isParseDirect true the constructor reads the keys;
     * otherwise HandlerJson.fromJson maps the raw text onto the class and the result is cast.
     * Returns null when the text is not a valid JSON object.
     */
    public static RelatedItem newRelatedItemFromData(String json, boolean isParseDirect) {
        try {
            // Parsing runs on both paths, so malformed text is rejected here before HandlerJson
            // ever sees it.
            JSONObject jsonObject = new JSONObject(json);
            if (isParseDirect) {
                return new RelatedItem(jsonObject);
            } else {
                return (RelatedItem) HandlerJson.fromJson(RelatedItem.class, json);
            }
        } catch (JSONException e) {
            // The error is only printed, so callers receive null and must check for it.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the two values of the nested future_promote_tips object: its text and its price.
     */
    public static class FuturePromoteTips implements Serializable {

        private String future_promote_tips_str;
        private double price;

        public FuturePromoteTips(JSONObject json) {
            future_promote_tips_str = json.optString("future_promote_tips_str");
            // price becomes NaN when the key is absent, which keeps a tip without a price
            // distinguishable from one priced at 0.
            price = json.optDouble("price");
        }

        /**
         * Works like newRelatedItemFromData: it returns null on malformed text, uses the
         * constructor when isParseDirect is true and HandlerJson.fromJson otherwise. RelatedItem's
         * constructor calls it with true.
         */
        public static FuturePromoteTips newFuturePromoteTipsFromData(String json, boolean isParseDirect) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (isParseDirect) {
                    return new FuturePromoteTips(jsonObject);
                } else {
                    return (FuturePromoteTips) HandlerJson.fromJson(FuturePromoteTips.class, json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getFuture_promote_tips_str() {
            return future_promote_tips_str;
        }

        public void setFuture_promote_tips_str(String future_promote_tips_str) {
            this.future_promote_tips_str = future_promote_tips_str;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public double getDailydeal_leave_time() {
        return dailydeal_leave_time;
    }

    public void setDailydeal_leave_time(double dailydeal_leave_time) {
        this.dailydeal_leave_time = dailydeal_leave_time;
    }

    /**
     * Null when the source had no usable future_promote_tips, so check it before reading the text
     * or price.
     */
    public FuturePromoteTips getFuture_promote_tips() {
        return future_promote_tips;
    }

    public void setFuture_promote_tips(FuturePromoteTips future_promote_tips) {
        this.future_promote_tips = future_promote_tips;
    }

    public String getGoods_grid() {
        return goods_grid;
    }

    public void setGoods_grid(String goods_grid) {
        this.goods_grid = goods_grid;
    }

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

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getIs_24h_ship() {
        return is_24h_ship;
    }

    public void setIs_24h_ship(String is_24h_ship) {
        this.is_24h_ship = is_24h_ship;
    }

    public int getIs_dailydeal() {
        return is_dailydeal;
    }

    public void setIs_dailydeal(int is_dailydeal) {
        this.is_dailydeal = is_dailydeal;
    }

    public String getIs_free_shipping() {
        return is_free_shipping;
    }

    public void setIs_free_shipping(String is_free_shipping) {
        this.is_free_shipping = is_free_shipping;
    }

    public int getIs_new_goods() {
        return is_new_goods;
    }

    public void setIs_new_goods(int is_new_goods) {
        this.is_new_goods = is_new_goods;
    }

    public String getIs_promote() {
        return is_promote;
    }

    public void setIs_promote(String is_promote) {
        this.is_promote = is_promote;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getPrice_label() {
        return price_label;
    }

    public void setPrice_label(String price_label) {
        this.price_label = price_label;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public String getPromote_zhekou() {
        return promote_zhekou;
    }

    public void setPromote_zhekou(String promote_zhekou) {
        this.promote_zhekou = promote_zhekou;
    }

    public String getPython_tips() {
        return python_tips;
    }

    public void setPython_tips(String python_tips) {
        this.python_tips = python_tips;
    }

    /**
     * NaN rather than 0 when the key was missing from the parsed JSON.
     */
    public double getSaveperce() {
        return saveperce;
    }

    public void setSaveperce(double saveperce) {
        this.saveperce = saveperce;
    }

    public String getSaveprice() {
        return saveprice;
    }

    public void setSaveprice(String saveprice) {
        this.saveprice = saveprice;
    }

    public double getShop_extra_price() {
        return shop_extra_price;
    }

    public void setShop_extra_price(double shop_extra_price) {
        this.shop_extra_price = shop_extra_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    /**
     * The constructor does not read goods_thumb, so on the direct-parse path this returns null
     * until setGoods_thumb is called.
     */
    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }
}

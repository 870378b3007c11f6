/*
 * Gson mapping for the similar-goods response: a top-level data list and now_time, where each Data
 * entry is one goods record. @SerializedName ties each camelCase field to its snake_case JSON key,
 * so renaming a Java field does not break parsing. Prices and the stock count arrive as strings,
 * and SimilarAdapter parses shopPrice, marketPrice and goodsNumber with PriceParser. Flags come in
 * mixed forms: the adapter treats isNewGoods as new when it equals 1 and isPromote as promoted
 * when it equals the string "1".
 */
package com.valvato.app.rosegal.mvvm.similar;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.annotations.CatNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsSnTag;
import app.annotations.GoodsTitleTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceTag;
import app.annotations.PythonTipsTag;

public class SimilarBean extends RgBaseBean {
    /**
     * May be null or empty. SimilarFragment checks both cases and shows its empty view instead of
     * a list.
     */
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("now_time")
    public int nowTime;

    public static class Data extends BaseBean {
        @SerializedName("attention_num")
        public String attentionNum;
        @SerializedName("cat_id")
        public String catId;
        @SerializedName("cat_name")
        @CatNameTag
        public String catName;
        @SerializedName("dailydeal_leave_time")
        public int dailydealLeaveTime;
        @SerializedName("future_promote_tips")
        public FuturePromoteTips futurePromoteTips;
        @SerializedName("goods_grid")
        public String goodsGrid;
        @SerializedName("goods_id")
        @GoodsIdTag
        public String goodsId;
        @SerializedName("goods_img")
        public String goodsImg;
        @SerializedName("goods_name")
        @GoodsTitleTag
        public String goodsName;
        /**
         * A string count that SimilarAdapter turns into an int with PriceParser.parseInt.
         */
        @SerializedName("goods_number")
        @GoodsNumberTag
        public String goodsNumber;
        @SerializedName("goods_sn")
        @GoodsSnTag
        public String goodsSn;
        @SerializedName("goods_thumb")
        public String goodsThumb;
        @SerializedName("goods_title")
        public String goodsTitle;
        @SerializedName("img_type")
        public String imgType;
        @SerializedName("is_24h_ship")
        public String is24hShip;
        @SerializedName("is_free_shipping")
        public String isFreeShipping;
        /**
         * The adapter treats only the int 1 as a new product, and any other value as not new.
         */
        @SerializedName("is_new_goods")
        public int isNewGoods;
        /**
         * The adapter treats only the exact string "1" as promoted, so "true" or " 1" count as not
         * promoted.
         */
        @SerializedName("is_promote")
        public String isPromote;
        @SerializedName("market_price")
        @MarketPriceTag
        public String marketPrice;
        @SerializedName("original_img")
        public String originalImg;
        @SerializedName("price_label")
        public String priceLabel;
        @SerializedName("promote_price")
        public String promotePrice;
        @SerializedName("promote_zhekou")
        public String promoteZhekou;
        @SerializedName("python_tips")
        @PythonTipsTag
        public String pythonTips;
        @SerializedName("saveperce")
        public int saveperce;
        @SerializedName("saveprice")
        public String saveprice;
        @SerializedName("shop_extra_price")
        public String shopExtraPrice;
        @SerializedName("shop_price")
        @PriceTag
        public String shopPrice;
        /**
         * Mapped from sec_kill and null when the key is absent. The adapter calls calcRushBuyTime
         * only on a non-null bean.
         */
        @SerializedName("sec_kill")
        public RushBuyBean rushBuyBean;
        @SerializedName("is_dailydeal")
        public int isDailydeal;

        /**
         * Nested object for the future_promote_tips key, with an int price and a display string.
         */
        public static class FuturePromoteTips extends BaseBean {

            @SerializedName("price")
            public int price;
            @SerializedName("future_promote_tips_str")
            public String futurePromoteTipsStr;
        }
    }
}

/*
 * Gson-mapped model of the free-shipping add-on response: the top level holds a Data block and a
 * now_time value, and Data holds one page of goods, the page number, a part index and the list of
 * price ranges. FreeShipFragment turns a part_list JSON string into PartList objects with fastjson
 * to build its tabs. FreeShipGoodsFragment reads goods_list and page from each response, appends
 * the goods to its grid and maps each GoodsList item to display data. Nearly every value,
 * including prices, counts and flags, arrives as a String and is converted only where it is read.
 */
package com.valvato.app.rosegal.mvvm.cart;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.PythonData;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.PythonTipsTag;
import app.annotations.ShopPriceTag;

public class FreeShipEntity extends RgBaseBean {

    @SerializedName("data")
    public Data data;

    @SerializedName("now_time")
    public int nowTime;

    /**
     * Only goodsList and page are read by the goods page. The page value overwrites the fragment's
     * own page counter, so the next load-more request continues from the server's page.
     */
    public static class Data extends BaseBean {

        @SerializedName("goods_list")
        public List<GoodsList> goodsList;

        /**
         * Part index echoed by the server; the goods page keeps its own part from its arguments
         * instead.
         */
        @SerializedName("part")
        public int part;

        @SerializedName("page")
        public int page;

        @SerializedName("part_list")
        public List<PartList> partList;

        /**
         * One price range shown as one tab. Both bounds are numeric strings. The fragment parses
         * startPrice with Double.parseDouble and endPrice with new BigDecimal, so a non-numeric
         * value throws during tab setup.
         */
        public static class PartList extends BaseBean {

            @SerializedName("part")
            public int part;

            @SerializedName("start_price")
            public String startPrice;

            @SerializedName("end_price")
            public String endPrice;
        }

        /**
         * A single product in the range's grid. GoodsInfoMapper parses shopPrice, marketPrice and
         * goodsNumber through PriceParser, and treats isNewGoods and isPromote as true only when
         * they equal "1" exactly. A null or "0" therefore counts as false.
         */
        public static class GoodsList extends BaseBean {

            @SerializedName("goods_id")
            @GoodsIdTag
            public String goodsId;

            @SerializedName("goods_sn")
            @GoodsSnTag
            public String goodsSn;

            @SerializedName("shop_price")
            @ShopPriceTag
            public String shopPrice;

            @SerializedName("market_price")
            public String marketPrice;

            @SerializedName("goods_title")
            public String goodsTitle;

            @SerializedName("is_set_time")
            public String isSetTime;

            @SerializedName("dailydeal_leave_time")
            public String dailydealLeaveTime;

            @SerializedName("sale_left_time")
            public String saleLeftTime;

            @SerializedName("cat_id")
            public String catId;

            @SerializedName("cat_name")
            @CatNameTag
            public String catName;

            @SerializedName("is_promote")
            public String isPromote;

            @SerializedName("is_dailydeal")
            public String isDailydeal;

            @SerializedName("shop_extra_price")
            public String shopExtraPrice;

            @SerializedName("price_label")
            public String priceLabel;

            @SerializedName("goods_img")
            public String goodsImg;

            @SerializedName("original_img")
            public String originalImg;

            @SerializedName("goods_grid")
            public String goodsGrid;

            @SerializedName("future_promote_tips")
            public FuturePromoteTips futurePromoteTips;

            @SerializedName("goods_number")
            @GoodsNumberTag
            public String goodsNumber;

            @SerializedName("python_tips")
            @PythonTipsTag
            public String pythonTips;

            @SerializedName("is_new_goods")
            public String isNewGoods;

            @SerializedName("image_size")
            public ImageSize imageSize;

            @SerializedName("goods_name")
            @GoodsNameTag
            public String goodsName;

            @SerializedName("review_count")
            public String reviewCount;

            @SerializedName("saveprice")
            public String saveprice;

            @SerializedName("saveperce")
            public String saveperce;

            /**
             * Has no SerializedName, so Gson matches the JSON key "python_data" by field name. The
             * mapper reads only its theme list image, and skips it when the field is absent.
             */
            public PythonData python_data;

            /**
             * Text and price for an upcoming promotion, carried along but not read by the shown
             * mapper.
             */
            public static class FuturePromoteTips extends BaseBean {

                @SerializedName("price")
                public String price;

                @SerializedName("future_promote_tips_str")
                public String futurePromoteTipsStr;
            }

            /**
             * Alternative image URLs for the product in several sizes; the mapper uses the
             * top-level goodsImg instead.
             */
            public static class ImageSize extends BaseBean {

                @SerializedName("goods_img")
                public String goodsImg;

                @SerializedName("original_img")
                public String originalImg;

                @SerializedName("goods_thumb")
                public String goodsThumb;

                @SerializedName("goods_grid")
                public String goodsGrid;
            }
        }
    }
}

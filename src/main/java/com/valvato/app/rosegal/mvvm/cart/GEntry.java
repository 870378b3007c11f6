/*
 * Holds a three-level model of a gift listing. The root keeps a list of Data groups and an integer
 * now_time. Each Data group keeps amount texts, a selection flag, a manzeng_id and its own list of
 * GoodsList items. Each GoodsList item keeps the display, price and stock values of one product,
 * plus a nested GoodsAttrArr with Color and Size. Every class is a plain holder whose getters and
 * setters only read or write a field, with no checks or derived values. GiftEntryFragment reads
 * the root from its parent's view model, picks one group by its position argument, takes
 * manzeng_id from it and hands that group's goods list to the grid adapter.
 */
package com.valvato.app.rosegal.mvvm.cart;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.MarketPriceTag;
import app.annotations.ShopPriceTag;

/**
 * Root of the model: it inherits from RgBaseBean and adds only the group list and now_time.
 */
public class GEntry extends RgBaseBean {


    /**
     * Null until set. GiftEntryFragment treats null or empty as having no gifts and shows its
     * empty state. Otherwise it calls get with its position argument, so a non-empty list must
     * hold an entry at that index.
     */
    private List<Data> data;
    /**
     * Kept as a Java int, so it is 0 when never set and cannot exceed the 32-bit signed range; no
     * logic here interprets it.
     */
    private int now_time;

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
     * One group of gift goods. Each GiftEntryFragment instance shows exactly one group, chosen by
     * index.
     */
    public static class Data extends BaseBean{


        /**
         * amount and amount_format are both kept as text, so no arithmetic happens here; a caller
         * that needs a number must parse it.
         */
        private String amount;
        private String amount_format;
        /**
         * GiftEntryFragment shows its empty state when this list is null or has no entries, and
         * otherwise binds it to a two-column grid.
         */
        private List<GoodsList> goods_list;
        /**
         * Int flag that is 0 when never set; nothing here maps it to a boolean.
         */
        private int is_selected;
        /**
         * GiftEntryFragment copies this into manzengId and passes it through Integer.valueOf for
         * every goods-info and add-gift request, so it must be decimal integer text such as "12".
         * If it is null or empty, those requests return early.
         */
        private String manzeng_id;

        public String getAmount() {
            return amount;
        }

        public String getAmount_format() {
            return amount_format;
        }

        public List<GoodsList> getGoods_list() {
            return goods_list;
        }

        public int getIs_selected() {
            return is_selected;
        }

        public String getManzeng_id() {
            return manzeng_id;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAmount_format(String amount_format) {
            this.amount_format = amount_format;
        }

        public void setGoods_list(List<GoodsList> goods_list) {
            this.goods_list = goods_list;
        }

        public void setIs_selected(int is_selected) {
            this.is_selected = is_selected;
        }

        public void setManzeng_id(String manzeng_id) {
            this.manzeng_id = manzeng_id;
        }

        /**
         * One product in a group. Prices and counts are mostly kept as strings, so a shop_price of
         * "19.99" stays text and is never converted here.
         */
        public static class GoodsList extends BaseBean{


            private String attention_num;
            /**
             * Seven fields carry tag annotations from app.annotations. The accessors in this class
             * do not read those annotations, and the annotations do not change what the accessors
             * return.
             */
            @CatNameTag
            private String cat_id;
            private String daydeal_time_end;
            private String formated_goods_price;
            private String goods_attr;
            private GoodsAttrArr goods_attr_arr;
            private String goods_brief;
            private String goods_grid;
            /**
             * GiftEntryFragment passes this value, not goods_sn, as the SN argument when it
             * requests goods info or loads the goods through the cart controller.
             */
            @GoodsIdTag
            private String goods_id;
            private String goods_img;
            @GoodsNameTag
            private String goods_name;
            private String goods_name_style;
            @GoodsNumberTag
            private String goods_number;
            @GoodsSnTag
            private String goods_sn;
            private String goods_thumb;
            private String goods_title;
            /**
             * goods_type, is_added and out_of_stock are ints, so each reads 0 when the field was
             * never set.
             */
            private int goods_type;
            private String goods_weight;
            private int is_added;
            /**
             * is_free_shipping and is_login are strings rather than booleans, so callers must
             * compare the text themselves.
             */
            private String is_free_shipping;
            private String is_login;
            @MarketPriceTag
            private String market_price;
            /**
             * number and total are text, like goods_number, and nothing checks that they agree
             * with each other.
             */
            private String number;
            private String org_price;
            /**
             * GiftEntryFragment treats exactly 1 as sold out: the click shows a toast and stops.
             * The default 0, or any other value, lets the click go on.
             */
            private int out_of_stock;
            private String promote_end_date;
            private String promote_price;
            private String promote_start_date;
            /**
             * ratio and zhekoulv are floats, so fractional values such as 0.5 are held at float
             * precision and are not rescaled here.
             */
            private float ratio;
            @ShopPriceTag
            private String shop_price;
            private String total;
            private String url_title;
            private float zhekoulv;

            public String getAttention_num() {
                return attention_num;
            }

            public String getCat_id() {
                return cat_id;
            }

            public String getDaydeal_time_end() {
                return daydeal_time_end;
            }

            public String getFormated_goods_price() {
                return formated_goods_price;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public GoodsAttrArr getGoods_attr_arr() {
                return goods_attr_arr;
            }

            public String getGoods_brief() {
                return goods_brief;
            }

            public String getGoods_grid() {
                return goods_grid;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_name_style() {
                return goods_name_style;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public int getGoods_type() {
                return goods_type;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public int getIs_added() {
                return is_added;
            }

            public String getIs_free_shipping() {
                return is_free_shipping;
            }

            public String getIs_login() {
                return is_login;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getNumber() {
                return number;
            }

            public String getOrg_price() {
                return org_price;
            }

            public int getOut_of_stock() {
                return out_of_stock;
            }

            public String getPromote_end_date() {
                return promote_end_date;
            }

            public String getPromote_price() {
                return promote_price;
            }

            public String getPromote_start_date() {
                return promote_start_date;
            }

            public float getRatio() {
                return ratio;
            }

            public String getShop_price() {
                return shop_price;
            }

            public String getTotal() {
                return total;
            }

            public String getUrl_title() {
                return url_title;
            }

            public float getZhekoulv() {
                return zhekoulv;
            }

            public void setAttention_num(String attention_num) {
                this.attention_num = attention_num;
            }

            public void setCat_id(String cat_id) {
                this.cat_id = cat_id;
            }

            public void setDaydeal_time_end(String daydeal_time_end) {
                this.daydeal_time_end = daydeal_time_end;
            }

            public void setFormated_goods_price(String formated_goods_price) {
                this.formated_goods_price = formated_goods_price;
            }

            public void setGoods_attr(String goods_attr) {
                this.goods_attr = goods_attr;
            }

            public void setGoods_attr_arr(GoodsAttrArr goods_attr_arr) {
                this.goods_attr_arr = goods_attr_arr;
            }

            public void setGoods_brief(String goods_brief) {
                this.goods_brief = goods_brief;
            }

            public void setGoods_grid(String goods_grid) {
                this.goods_grid = goods_grid;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setGoods_name_style(String goods_name_style) {
                this.goods_name_style = goods_name_style;
            }

            public void setGoods_number(String goods_number) {
                this.goods_number = goods_number;
            }

            public void setGoods_sn(String goods_sn) {
                this.goods_sn = goods_sn;
            }

            public void setGoods_thumb(String goods_thumb) {
                this.goods_thumb = goods_thumb;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public void setGoods_type(int goods_type) {
                this.goods_type = goods_type;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }

            public void setIs_added(int is_added) {
                this.is_added = is_added;
            }

            public void setIs_free_shipping(String is_free_shipping) {
                this.is_free_shipping = is_free_shipping;
            }

            public void setIs_login(String is_login) {
                this.is_login = is_login;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setOrg_price(String org_price) {
                this.org_price = org_price;
            }

            public void setOut_of_stock(int out_of_stock) {
                this.out_of_stock = out_of_stock;
            }

            public void setPromote_end_date(String promote_end_date) {
                this.promote_end_date = promote_end_date;
            }

            public void setPromote_price(String promote_price) {
                this.promote_price = promote_price;
            }

            public void setPromote_start_date(String promote_start_date) {
                this.promote_start_date = promote_start_date;
            }

            public void setRatio(float ratio) {
                this.ratio = ratio;
            }

            public void setShop_price(String shop_price) {
                this.shop_price = shop_price;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public void setUrl_title(String url_title) {
                this.url_title = url_title;
            }

            public void setZhekoulv(float zhekoulv) {
                this.zhekoulv = zhekoulv;
            }

            /**
             * Attribute pair of a product. Only Color and Size have fields, so any other attribute
             * has nowhere to go in this class.
             */
            public static class GoodsAttrArr extends BaseBean{

                /**
                 * Unlike every other field in this file, these names start with uppercase letters.
                 * The setters take lowercase parameters and assign without this., which works
                 * because the two names differ only in case.
                 */
                private String Color;
                private String Size;

                public String getColor() {
                    return Color;
                }

                public String getSize() {
                    return Size;
                }

                public void setColor(String color) {
                    Color = color;
                }

                public void setSize(String size) {
                    Size = size;
                }
            }
        }
    }
}

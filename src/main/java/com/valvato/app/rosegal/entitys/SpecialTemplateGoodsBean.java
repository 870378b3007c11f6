/*
 * Models a goods-list response for a special page: data.goods_list holds rows whose ids, titles,
 * prices and stock come as strings, with is_new_goods as an int and an optional sec_kill block.
 * The row type also serves as the base of SpecialTemplateBean's timed goods rows, so a field added
 * here appears on those rows too.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 专题页的商品列表
 */
public class SpecialTemplateGoodsBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean extends BaseBean {
            private String goods_id;
            private String goods_sn;
            private String goods_title;
            private String goods_img;
            private String cat_name;
            /**
             * Prices and stock are strings as sent; parse them before any arithmetic or
             * comparison.
             */
            private String shop_price;
            private String market_price;
            private String goods_number;
            private String is_promote;
            private int is_new_goods;
            private String python_tips;
            private String price_label;
            private RushBuyBean sec_kill;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getShop_price() {
                return shop_price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getIs_promote() {
                return is_promote;
            }

            public int getIs_new_goods() {
                return is_new_goods;
            }

            public String getPython_tips() {
                return python_tips;
            }

            public String getPrice_label() {
                return price_label;
            }

            /**
             * The sec_kill block with its times worked out on first read; null without one.
             */
            public RushBuyBean getRushBuyBean() {
                // An end of zero counts as not yet worked out, so calcRushBuyTime runs on the
                // first read and on any later read while the end is still zero. Once it is
                // non-zero, the same block is returned unchanged. Reading this getter can
                // therefore change sec_kill.
                if (sec_kill != null && sec_kill.getRushBuyEndMillis() == 0) {
                    sec_kill.calcRushBuyTime();
                }
                return sec_kill;
            }
        }
    }
}

/*
 * Holds the parsed buy-again reply read-only: no setters exist, so instances come only from
 * parsing. data splits the order's goods in two lists: on-sale entries carrying id, name,
 * category, price, num and suit_ids, and off-sale entries carrying only a thumbnail.
 */
package com.valvato.app.rosegal.order.entitys;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

/**
 * Reply of cart.buy_again.goods_list: the goods of an order that can go back into the cart, and
 * those that are off sale now.
 */
public class OrderBuyAgainBean extends RgBaseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        /**
         * Either list stays null when its key is missing from the reply, so callers must check
         * before iterating.
         */
        private List<OnSaleGoodsListBean> on_sale_goods_list;
        private List<OffSaleGoodsListBean> off_sale_goods_list;

        public List<OnSaleGoodsListBean> getOn_sale_goods_list() {
            return on_sale_goods_list;
        }

        public List<OffSaleGoodsListBean> getOff_sale_goods_list() {
            return off_sale_goods_list;
        }

        public static class OnSaleGoodsListBean extends BaseBean {

            private String goods_id;
            private String goods_name;
            private String cat_name;
            /**
             * A number as received, with no currency conversion applied here.
             */
            private double goods_price;
            private int num;
            /**
             * Kept as the text the reply sends.
             */
            private String suit_ids;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getCat_name() {
                return cat_name;
            }

            public double getGoods_price() {
                return goods_price;
            }

            public int getNum() {
                return num;
            }

            public String getSuit_ids() {
                return suit_ids;
            }
        }

        public static class OffSaleGoodsListBean extends BaseBean {

            /**
             * The only field of an off-sale entry, a picture for showing what could not go back.
             */
            private String goods_thumb;

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}

package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 分类商品列表（一页）
 */
public class CategoryGoodsBean extends RgBaseBean {

    private List<GoodsList> goods_list;

    public List<GoodsList> getGoods_list() {
        return goods_list;
    }

    public static class GoodsList {
        private String goods_id;
        private String goods_sn;
        private String goods_title;
        private String goods_img;
        private String goods_number;
        private String shop_price;
        private String market_price;
        private String cat_name;
        private String python_tips;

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

        public String getGoods_number() {
            return goods_number;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getPython_tips() {
            return python_tips;
        }
    }
}

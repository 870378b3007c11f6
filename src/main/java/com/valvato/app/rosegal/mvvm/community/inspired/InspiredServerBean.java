package com.valvato.app.rosegal.mvvm.community.inspired;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

/**
 * One page of the inspired (shop the look) pictures, each with the goods it shows. realWidth and
 * realHeight are the list's own sizes for the picture.
 */
public class InspiredServerBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends BaseBean {

            private String goods_id;
            private String goods_sn;
            private String goods_title;
            private String goods_img;
            private String cat_name;
            private String shop_price;
            private String market_price;
            private String ins_img;
            private int ins_img_width;
            private int ins_img_height;
            private transient int realWidth;
            private transient int realHeight;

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

            public String getIns_img() {
                return ins_img;
            }

            public int getIns_img_width() {
                return ins_img_width;
            }

            public int getIns_img_height() {
                return ins_img_height;
            }

            public int getRealWidth() {
                return realWidth;
            }

            public void setRealWidth(int realWidth) {
                this.realWidth = realWidth;
            }

            public int getRealHeight() {
                return realHeight;
            }

            public void setRealHeight(int realHeight) {
                this.realHeight = realHeight;
            }
        }
    }
}

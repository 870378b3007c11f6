/*
 * Models the latest-unpaid-order response: data holds the order's ids, pay_url, cancel_time and
 * goods images, plus a separate sku_count.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 最近一笔未支付订单
 */
public class UnpayOrderInfo extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderDetailBean order_detail;
        /**
         * Read on its own, apart from goods_list; nothing here keeps it equal to
         * goods_list.size().
         */
        private int sku_count;

        public OrderDetailBean getOrder_detail() {
            return order_detail;
        }

        public int getSku_count() {
            return sku_count;
        }

        public static class OrderDetailBean {
            private String order_id;
            private String order_sn;
            private String pay_url;
            /**
             * Seconds until the order is cancelled.
             */
            private long cancel_time;
            private List<GoodsListBean> goods_list;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getPay_url() {
                return pay_url;
            }

            /**
             * Returned as received and never counted down here, so a countdown must start from
             * when the response arrived, not from when this getter is called.
             */
            public long getCancel_time() {
                return cancel_time;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            /**
             * Holds only goods_img for each goods of the order.
             */
            public static class GoodsListBean {
                private String goods_img;

                public String getGoods_img() {
                    return goods_img;
                }
            }
        }
    }
}

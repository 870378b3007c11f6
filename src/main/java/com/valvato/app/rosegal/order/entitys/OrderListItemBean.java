/*
 * Holds one page of the user's orders: data.list has one ListBean per order, and now_time is the
 * server time that the list screen passes to OrderListAdapter.setNowTime. Each ListBean carries
 * identity, a status code with its label, amounts, payment and boleto links, address, goods and
 * shipping numbers. Only is_remind and is_show_change have setters, so they are the only fields a
 * screen can change on a card without reloading.
 */
package com.valvato.app.rosegal.order.entitys;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.OrderAddressBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;

import java.util.List;

/**
 * Reply of order.order_list: one page of the user's orders.
 */
public class OrderListItemBean extends RgBaseBean {

    private DataBean data;
    /**
     * Defaults to 0 when the reply omits it.
     */
    private long now_time;

    public DataBean getData() {
        return data;
    }

    public long getNow_time() {
        return now_time;
    }

    public static class DataBean extends BaseBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends BaseBean {

            private String order_id;
            private String order_sn;
            /**
             * A string code, not a number; OrderListAdapter compares it with "0", "1", "3" and "4"
             * to choose the buttons.
             */
            private String order_status;
            private String order_status_str;
            /**
             * OrderListAdapter prints it with two decimals in Locale.US, so 12.5 shows as "12.50".
             */
            private double order_amount;
            /**
             * Kept as text, like the rate OrderDetailGoodsAdapter parses.
             */
            private String order_rate;
            private double shipping_fee;
            private String pay_url;
            /**
             * A non-empty value adds the print-boleto button to an unpaid order.
             */
            private String boleto_url;
            private OrderAddressBean address_info;
            private List<OrderGoodsBean> order_goods;
            /**
             * One entry per parcel; a non-empty list adds the track button.
             */
            private List<ShippingInfo> ship_no_arr;
            /**
             * 1 adds the edit-address button to an unpaid order.
             */
            private int is_show_change;
            /**
             * 0 lets an order with status "1" show the remind button.
             */
            private int is_remind;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_status_str() {
                return order_status_str;
            }

            public String getOrder_status() {
                return order_status;
            }

            public double getOrder_amount() {
                return order_amount;
            }

            public String getOrder_rate() {
                return order_rate;
            }

            public double getShipping_fee() {
                return shipping_fee;
            }

            public String getPay_url() {
                return pay_url;
            }

            public String getBoleto_url() {
                return boleto_url;
            }

            public OrderAddressBean getAddress_info() {
                return address_info;
            }

            public List<OrderGoodsBean> getOrder_goods() {
                return order_goods;
            }

            public List<ShippingInfo> getShip_no_arr() {
                return ship_no_arr;
            }

            public int getIs_remind() {
                return is_remind;
            }

            /**
             * Setting 1 here removes the remind button the next time the card is bound.
             */
            public void setIs_remind(int is_remind) {
                this.is_remind = is_remind;
            }

            public int getIs_show_change() {
                return is_show_change;
            }

            /**
             * Changes take effect at the card's next bind.
             */
            public void setIs_show_change(int is_show_change) {
                this.is_show_change = is_show_change;
            }
        }

        public static class ShippingInfo extends BaseBean {

            private String shipping_no;

            public String getShipping_no() {
                return shipping_no;
            }
        }
    }
}

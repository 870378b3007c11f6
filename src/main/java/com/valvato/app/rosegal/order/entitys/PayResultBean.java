/*
 * Holds the payment-result reply read-only: data carries the status, payment method and code,
 * coupon code, order number, amount, deducted amount, and the order's currency, sign and rate.
 * There are no setters, so values come only from parsing the reply.
 */
package com.valvato.app.rosegal.order.entitys;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

/**
 * Reply of payment.get_payment_result. pay_status 1 is paid, 2 paid but pending.
 */
public class PayResultBean extends RgBaseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        private int pay_status;
        private String pay_name;
        private String coupon_code;
        private String order_sn;
        /**
         * A number as received; order_rate and order_sign come alongside it as text.
         */
        private double amount;
        private String order_currency;
        private String order_sign;
        private String order_rate;
        /**
         * Kept apart from amount, as the reply sends it.
         */
        private double pay_deduct_amount;
        /**
         * Kept as text, separate from pay_name.
         */
        private String pay_code;

        public int getPay_status() {
            return pay_status;
        }

        public String getPay_name() {
            return pay_name;
        }

        public String getCoupon_code() {
            return coupon_code;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public double getAmount() {
            return amount;
        }

        public String getOrder_currency() {
            return order_currency;
        }

        public String getOrder_sign() {
            return order_sign;
        }

        public String getOrder_rate() {
            return order_rate;
        }

        public double getPay_deduct_amount() {
            return pay_deduct_amount;
        }

        public String getPay_code() {
            return pay_code;
        }
    }
}

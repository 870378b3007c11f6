package com.valvato.app.rosegal.mvvm.order.bean;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

/**
 * Reply of common.pay_done_banner: the coupons shown on the order success page.
 */
public class OrderSuccessBannerResponse extends RgBaseBean {

    private List<OrderCoupon> data;

    public List<OrderCoupon> getData() {
        return data;
    }

    /** youhuilv holds the coupon's discount lines; exp_day is how long it stays valid. */
    public static class OrderCoupon extends BaseBean {

        private String code;
        private String link_url;
        private String exp_day;
        private List<String> youhuilv;

        public String getCode() {
            return code;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getExp_day() {
            return exp_day;
        }

        public List<String> getYouhuilv() {
            return youhuilv;
        }
    }
}

/*
 * Response bean listing the coupons a goods offers, one Data entry per coupon; the server fields
 * are kept as received, while rule and rules start as empty strings rather than null.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 商品可领取的优惠券
 */
public class Coupons extends RgBaseBean {

    public List<Data> data;

    public static class Data {
        public String couponId;
        public String couponTips;
        public String dayTips;
        public String isFreePost;
        public int isObtained;
        public int leftNum;
        public boolean isNewUserCoupon;
        public List<String> couponRules;
        public String catTips;
        /**
         * Display texts the coupon sheet builds from couponRules and catTips.
         */
        public String rule = "";
        /**
         * Starts empty, not null, just like rule above.
         */
        public String rules = "";
    }
}

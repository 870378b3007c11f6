/*
 * Holds the reply listing coupons a cart can claim. Each CouponInfoList carries server texts and
 * flags, a claimed flag and remaining count that can be changed in place, and two string caches
 * for rule text. clip shortens a single rule so it fits the short form.
 */
package com.valvato.app.rosegal.entitys;

import android.text.TextUtils;

import java.util.List;

/**
 * 购物车可领取的优惠券
 */
public class CommunityCouponAndSkuBean extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CouponInfoList> coupon_info_list;

        public List<CouponInfoList> getCoupon_info_list() {
            return coupon_info_list;
        }

        public static class CouponInfoList {
            private String coupon_id;
            private String coupon_tips;
            private String day_tips;
            private String cat_tips;
            private String is_free_post;
            /**
             * Unlike the other server fields, these two have setters, so a row can be changed in
             * place and redrawn without reloading the list.
             */
            private int is_obtained;
            private int left_num;
            private List<String> coupon_rules;
            /**
             * Collapsed and expanded rule texts the adapter builds and caches.
             */
            public String rule = "";
            /**
             * Both start as empty strings rather than null, so isEmpty can tell whether a cache is
             * still unbuilt.
             */
            public String rules = "";

            /**
             * Rules longer than 44 characters keep the first 44 and end with "...".
             */
            public static String clip(String rule) {
                // Counts UTF-16 chars: a 50-char rule returns its first 44 plus "...", 47 chars in
                // all. A rule of 44 chars or fewer comes back unchanged, and so do an empty rule
                // and null.
                if (!TextUtils.isEmpty(rule) && rule.length() > 44) {
                    return rule.substring(0, 44) + "...";
                }
                return rule;
            }

            public String getCoupon_id() {
                return coupon_id;
            }

            public String getCoupon_tips() {
                return coupon_tips;
            }

            public String getDay_tips() {
                return day_tips;
            }

            public String getCat_tips() {
                return cat_tips;
            }

            public String getIs_free_post() {
                return is_free_post;
            }

            public int getIs_obtained() {
                return is_obtained;
            }

            public void setIs_obtained(int is_obtained) {
                this.is_obtained = is_obtained;
            }

            public int getLeft_num() {
                return left_num;
            }

            public void setLeft_num(int left_num) {
                this.left_num = left_num;
            }

            public List<String> getCoupon_rules() {
                return coupon_rules;
            }
        }
    }
}

package com.valvato.app.rosegal.entitys;

/**
 * The review reward block of a user or order goods response.
 */
public class ReviewRewardBean extends BaseBean {
    /**
     * Points given for a review; coupon holds the names of the coupons given with it.
     */
    private int point;
    private java.util.List<String> coupon;

    public int getPoint() {
        return point;
    }

    public java.util.List<String> getCoupon() {
        return coupon;
    }
}

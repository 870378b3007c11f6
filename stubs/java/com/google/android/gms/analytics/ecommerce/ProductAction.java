// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// what happened to the products of a hit (a checkout step, a purchase).
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    /**
     * Only the checkout and purchase action names are defined here; the library's class has more,
     * such as add, click, detail, refund and remove. The setters below keep values only for
     * toString, since this stub builds no hit.
     */
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private int checkoutStep;
    private String checkoutOptions;
    private String transactionId;
    private double transactionRevenue;
    private double transactionShipping;
    private String transactionCouponCode;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setCheckoutStep(int step) {
        this.checkoutStep = step;
        return this;
    }

    public ProductAction setCheckoutOptions(String options) {
        this.checkoutOptions = options;
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        this.transactionRevenue = revenue;
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        this.transactionShipping = shipping;
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        this.transactionCouponCode = couponCode;
        return this;
    }

    @Override
    public String toString() {
        return "ProductAction{action=" + action + ", checkoutStep=" + checkoutStep + ", checkoutOptions="
                + checkoutOptions + ", transactionId=" + transactionId + ", revenue=" + transactionRevenue
                + ", shipping=" + transactionShipping + ", coupon=" + transactionCouponCode + "}";
    }
}

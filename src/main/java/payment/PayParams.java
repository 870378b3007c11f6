package payment;

import java.math.BigDecimal;

/**
 * The order being paid, handed from the order screens and the checkout to OrderPayHelper: ids, the
 * amount in the order currency, the amount in USD, the deduction and the currency it was paid in.
 * The screens set the USD amount under the name of their own field (usd, pay or order amount); all
 * of them are the actual pay fee that the purchase report reads.
 */
public class PayParams {
    private String orderId;
    private String orderSn;
    private String couponCode;
    private String payCode;
    private String payName;
    private String orderSign;
    private String currency;
    private String currencyRate;
    private double shippingFee;
    private double totalPrice;
    private double discountPrice;
    private BigDecimal actualPayFee = BigDecimal.ZERO;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayWay() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(String currencyRate) {
        this.currencyRate = currencyRate;
    }

    /** The sign of the order currency, as the payment result gives it (order_sign). */
    public String getCurrencySymbol() {
        return orderSign;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setOrderAmount(double orderAmount) {
        this.totalPrice = orderAmount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDeductAmount(double deductAmount) {
        this.discountPrice = deductAmount;
    }

    public BigDecimal getActualPayFee() {
        return actualPayFee;
    }

    public void setUsdAmount(BigDecimal usdAmount) {
        this.actualPayFee = usdAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.actualPayFee = payAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.actualPayFee = orderAmount;
    }
}

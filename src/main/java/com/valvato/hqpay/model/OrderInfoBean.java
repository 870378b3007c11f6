/*
 * Plain serializable holder of the order's number, pay currency and its formatting, the amount,
 * the 3-D Secure version flag, the Cybersource session and the billing contact.
 */
package com.valvato.hqpay.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The order being paid, as the cashier API returns it.
 */
public class OrderInfoBean implements Serializable {
    public String parentOrderSn;
    public String currencyCode;
    public String currencyRate;
    public String sign;
    public int currencyPosition;
    public int exponent;
    /**
     * Starts at zero, so the amount is non-null unless the reply sets it to null.
     */
    public BigDecimal payCurrencyAmount = BigDecimal.ZERO;
    public boolean is3D2;
    /**
     * Boxed, so null can stand for a missing value, apart from true and false.
     */
    public Boolean environmentFlag;
    /**
     * Pre-filled so sessionId can be read without first checking the account for null.
     */
    public CybersourceAccount cybersourceAccount = new CybersourceAccount();
    public OrderAddressInfo orderAddressInfo;

    public static class CybersourceAccount implements Serializable {
        public String sessionId;
    }

    public static class OrderAddressInfo implements Serializable {
        public String countryCode;
        public String firstName;
        public String lastName;
        public String email;
        public String telephone;
    }
}

package com.valvato.hqpay.model;

import java.math.BigDecimal;

/**
 * One currency a bank transfer can be paid in, with the order amount converted to it.
 */
public class CurrencyInfo2 {
    public String currencyCode;
    public String currencyRate;
    public String currencySign;
    public int currencyPosition;
    public int exponent;
    public BigDecimal payCurrencyAmount;
    public String thousandSign;
    public String decimalSign;

    @Override
    public String toString() {
        return String.valueOf(currencyCode);
    }
}

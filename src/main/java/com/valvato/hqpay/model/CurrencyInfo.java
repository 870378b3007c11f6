package com.valvato.hqpay.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One currency a bank transfer can be paid in, with the order amount converted to it.
 * Also held by HQPayConfig as defaultCurrencyInfo; nothing in the SDK reads that one's fields.
 */
public class CurrencyInfo implements Serializable {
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

package com.valvato.hqpay.utils;

import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.OrderInfoBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in the order's pay currency. Wallet and discount amounts come in the base currency: they
 * are converted with the order's rate and cut to its decimals, mode 0 (wallet) rounding down so the
 * wallet never covers more than it holds, mode 1 (discount) rounding half up.
 */
public class AmountUtils {

    private static int exponent() {
        OrderInfoBean order = HQPayManager.getOrderInfo();
        return order == null ? 2 : order.exponent;
    }

    public static String convertAmount(String amount, int mode) {
        OrderInfoBean order = HQPayManager.getOrderInfo();
        BigDecimal value = new BigDecimal(amount);
        if (order != null && order.currencyRate != null && order.currencyRate.length() > 0) {
            value = value.multiply(new BigDecimal(order.currencyRate));
        }
        return value.setScale(exponent(), mode == 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP).toPlainString();
    }

    public static String convert(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    public static String convertCurrency(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    public static String formatAmount(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    public static String round(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    public static String roundAmount(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    public static String roundToScale(String amount, int mode) {
        return convertAmount(amount, mode);
    }

    /** An amount in the pay currency with the currency's decimals. */
    public static String format(BigDecimal amount) {
        return amount.setScale(exponent(), RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(BigDecimal amount) {
        return format(amount);
    }

    public static String toDisplayAmount(BigDecimal amount) {
        return format(amount);
    }
}

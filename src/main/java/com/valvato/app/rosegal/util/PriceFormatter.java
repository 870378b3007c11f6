/*
 * Converts a base price by an exchange rate, rounds it, formats it with grouping and
 * currency-specific separators, and puts the currency sign before or after the number. formatPrice
 * is the core path: multiply, choose 0 or 2 decimals by currency, round up or down, then format.
 * The default-currency helpers first read the sign and rate from AppSettingsCache. The
 * DecimalFormat and DecimalFormatSymbols objects are created lazily once and shared by all calls,
 * and their separators are reset on each format.
 */
package com.valvato.app.rosegal.util;

import app.currency.AppSettingsCache;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;

/**
 * 格式货币
 *
 */
public class PriceFormatter {

    /**
     * These three formats are created on first need in getFormat and then reused.
     */
    public static DecimalFormat decimalFormat; // 格式化货币格式 ###,###.00
    public static DecimalFormat smallFormat; // 格式化货币格式 0.00
    public static DecimalFormat integerFormat; // 格式化货币格式 ###,###

    /**
     * One shared instance; getSymbolsFor overwrites both separators on every call before it is
     * installed.
     */
    public static DecimalFormatSymbols formatSymbols;

    /**
     * 格式化货币
     */
    public static String format(String currencySign, BigDecimal bd) {
        try {
            // Picks the pattern by value and currency, then installs the separators for this sign.
            // On any exception the plain BigDecimal string, such as "1234.50", is returned
            // instead.
            DecimalFormat df = getFormat(currencySign, bd);
            DecimalFormatSymbols symbols = getSymbolsFor(currencySign);
            df.setDecimalFormatSymbols(symbols);
            return df.format(bd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(bd);
    }

    /**
     * 格式化默认货币。
     */
    public static String formatDefault(double price) {
        AppSettingsCache settingsCache = AppSettingsCache.INSTANCE;
        String currencySign = settingsCache.getCurrencySign();
        double rate = settingsCache.getCurrencyRate();
        return formatAmount(currencySign, rate, price);
    }

    /**
     * 格式化默认货币(可选择取整方式)。
     *
     * @param originPrice 美元
     */
    public static String formatDefaultWithGrouping(double originPrice, boolean isSmallDigit) {
        AppSettingsCache settingsCache = AppSettingsCache.INSTANCE;
        String currencySign = settingsCache.getCurrencySign();
        double rate = settingsCache.getCurrencyRate();
        return formatPrice(currencySign, rate, originPrice, isSmallDigit);
    }

    /**
     * 格式化货币
     */
    public static String formatWithCurrency(String currencySign, double price) {
        // A rate of 1 means no conversion, and at rate 1 both rounding helpers round half up.
        double rate = 1.00;
        return formatAmount(currencySign, rate, price);
    }

    /**
     * 格式化
     *
     * @param currencySign 货币缩写
     * @param rate         转换比例
     * @param originPrice  美元
     */
    public static String formatAmount(String currencySign, double rate, double originPrice) {
        return formatPrice(currencySign, rate, originPrice, true);
    }

    /**
     * 格式化（可选择取整方式）
     *
     * @param currencySign              货币缩写
     * @param rate                      转换比例
     * @param originPrice               美元
     * @param useFractionalDigitsOf2Bit true：向上取整，false：向下截取（汇率为1时均四舍五入）
     */
    public static String formatPrice(String currencySign, double rate, double originPrice, boolean useFractionalDigitsOf2Bit) {
        StringBuilder builder = new StringBuilder();
        // Converting through String.valueOf keeps the short decimal form of the double, so 19.99
        // stays 19.99 instead of its long binary expansion.
        BigDecimal price = new BigDecimal(String.valueOf(originPrice));
        BigDecimal result = price.multiply(new BigDecimal(String.valueOf(rate)));
        // Prefix signs, such as "$", go before the digits; signs listed in isSymbolSuffixed are
        // appended after them.
        if (!isSymbolSuffixed(currencySign)) {
            builder.append(currencySign);
        }
        // Example: 19.99 at rate 6.5 is 129.935; with 2 decimals, roundUp gives 129.94 and
        // roundDown 129.93. At rate 1 both round half up.
        int decimal = isIntegerCurrency(currencySign) ? 0 : 2;
        result = useFractionalDigitsOf2Bit ? roundUp(rate, decimal, result) : roundDown(rate, decimal, result);
        builder.append(format(currencySign, result));
        if (isSymbolSuffixed(currencySign)) {
            builder.append(currencySign);
        }
        return builder.toString();
    }

    /**
     * 获取默认货币金额（汇率非1时向下截取）
     *
     * @param originPrice 美元
     */
    public static BigDecimal getDefaultAmount(double originPrice) {
        AppSettingsCache settingsCache = AppSettingsCache.INSTANCE;
        String currencySign = settingsCache.getCurrencySign();
        double rate = settingsCache.getCurrencyRate();
        return roundAmount(currencySign, rate, originPrice);
    }

    /**
     * 获取金额
     */
    public static BigDecimal roundAmount(String currencySign, double rate, double originPrice) {
        // Same arithmetic as formatPrice, but it returns the rounded number unformatted and always
        // uses roundDown.
        BigDecimal price = new BigDecimal(String.valueOf(originPrice));
        BigDecimal result = price.multiply(new BigDecimal(String.valueOf(rate)));
        int decimalPlace = isIntegerCurrency(currencySign) ? 0 : 2;
        return roundDown(rate, decimalPlace, result);
    }

    /**
     * 获取默认货币金额（汇率非1时向上取整）
     *
     * @param originPrice 美元
     */
    public static BigDecimal getDefaultAmountGrouped(double originPrice) {
        AppSettingsCache settingsCache = AppSettingsCache.INSTANCE;
        String currencySign = settingsCache.getCurrencySign();
        double rate = settingsCache.getCurrencyRate();
        return roundAmountGrouped(currencySign, rate, originPrice);
    }

    /**
     * 获取金额
     */
    public static BigDecimal roundAmountGrouped(String currencySign, double rate, double originPrice) {
        BigDecimal price = new BigDecimal(String.valueOf(originPrice));
        BigDecimal result = price.multiply(new BigDecimal(String.valueOf(rate)));
        // Integer currencies round to whole units: 19.99 at rate 1105.5 is 22098.945, which
        // roundUp makes 22099 and roundDown would make 22098.
        return roundUp(rate, isIntegerCurrency(currencySign) ? 0 : 2, result);
    }

    /**
     * 格式化数字
     *
     * @param currencySign 货币
     * @param bd           数值
     */
    private static DecimalFormat getFormat(String currencySign, BigDecimal bd) {
        // Any value below 1, including zero and negatives, uses "0.00" even for integer
        // currencies, so 0.5 prints "0.50".
        if (bd.compareTo(BigDecimal.ONE) < 0) {
            if (smallFormat == null) {
                smallFormat = new DecimalFormat("0.00"); // 格式化货币格式 0.00
            }
            return smallFormat;
        }
        // "###,###" turns 1234567 into "1,234,567"; the two-decimal pattern turns 1234.5 into
        // "1,234.50".
        if (isIntegerCurrency(currencySign)) {
            if (integerFormat == null) {
                integerFormat = new DecimalFormat("###,###"); // 格式化货币格式 ###,###
            }
            return integerFormat;
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("###,###.00"); // 格式化货币格式 ###,###.00
        }
        return decimalFormat;
    }

    private static DecimalFormatSymbols getFormatSymbols() {
        if (formatSymbols == null) {
            formatSymbols = DecimalFormatSymbols.getInstance();
        }
        return formatSymbols;
    }

    // 汇率为1时四舍五入，否则向下截取
    private static BigDecimal roundDown(double rate, int decimal, BigDecimal result) {
        // The rate is compared exactly, so any rate that is not exactly 1.0 truncates toward zero.
        boolean equalOne = new Double(rate).compareTo(new Double(1)) == 0;
        result = equalOne ? result.setScale(decimal, BigDecimal.ROUND_HALF_UP) : result.setScale(decimal, BigDecimal.ROUND_DOWN);
        return result;
    }

    // 汇率为1时四舍五入，否则向上取整
    private static BigDecimal roundUp(double rate, int decimal, BigDecimal result) {
        boolean equalOne = rate == 1d;
        // ROUND_UP moves away from zero whenever any digit is dropped, so 129.931 becomes 129.94.
        result = equalOne ? result.setScale(decimal, BigDecimal.ROUND_HALF_UP) : result.setScale(decimal, BigDecimal.ROUND_UP);
        return result;
    }

    private static DecimalFormatSymbols getSymbolsFor(String currencySign) {
        // Signs in this list swap the separators, so 1234.5 prints "1.234,50"; every other sign
        // uses "," for grouping and "." for decimals. The sign is trimmed before matching.
        List<String> commaList = Arrays.asList("\u20ac", "\u0440\u0443\u0431.", "R$");// 逗号分隔
        DecimalFormatSymbols formatSymbols = getFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');
        if (commaList.contains(currencySign.trim())) {
            formatSymbols.setDecimalSeparator(',');
            formatSymbols.setGroupingSeparator('.');
        }
        return formatSymbols;
    }

    /**
     * 是否为后缀符号
     */
    public static boolean isSymbolSuffixed(String currencySign) {
        // Matching uses the trimmed sign; any sign not listed is placed before the number.
        List<String> suffixedList = Arrays.asList("\u20ac", "\u0440\u0443\u0431.", "\u5186");// 后缀符号
        return suffixedList.contains(currencySign.trim());
    }

    // 不含小数点的货币
    public static boolean isIntegerCurrency(String currency) {
        // A null currency returns false, so two decimals are used; other values are trimmed before
        // matching.
        if (currency == null) {
            return false;
        }
        switch (currency.trim()) {
            case "\u20a9":// Korean won
            case "\u5186":// Japan
            case "Rs":// 卢比，例如：Indian
            case "NT$":// 台币
            case "Rp":// rupiah
            case "CL$":// peso chileno
                return true;
        }
        return false;
    }
}

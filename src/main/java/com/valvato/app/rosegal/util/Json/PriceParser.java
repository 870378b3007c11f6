/*
 * Every numeric helper goes through parse, which builds a BigDecimal and then narrows it.
 * parseCategoryId instead takes the last run of digits in the text.
 */
package com.valvato.app.rosegal.util.Json;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接口返回的数字字段多为字符串（价格、数量、积分、秒数、ID），这里统一解析：
 * null、空串或不是数字时返回 0，不抛异常。
 */
public class PriceParser {

    /**
     * Matches a run of digits with no digit anywhere after it, which is the last run: "a1b22"
     * gives "22".
     */
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)(?!.*\\d)");

    public static BigDecimal parse(String value) {
        if (value == null) return BigDecimal.ZERO;
        try {
            // Commas are removed after trimming, so "1,299.50" gives 1299.50, while "$5" throws
            // and gives 0.
            return new BigDecimal(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static double parseDouble(String value) {
        return parse(value).doubleValue();
    }

    public static double parsePrice(String value) {
        return parseDouble(value);
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    public static long parseLong(String value) {
        return parse(value).longValue();
    }

    public static int parseInt(String value) {
        // intValue and longValue drop the fraction toward zero, so "-3.7" gives -3.
        return parse(value).intValue();
    }

    public static int parseInteger(String value) {
        return parseInt(value);
    }

    public static int parseNumber(String value) {
        return parseInt(value);
    }

    public static int parseId(String value) {
        return parseInt(value);
    }

    public static int parsePoints(String value) {
        return parseInt(value);
    }

    public static String formatPoints(int points) {
        return String.valueOf(points);
    }

    /**
     * A plain id gives that id; a link gives its last number (e.g. ".../dresses-c-12.html" gives
     * 12); anything else gives -1.
     */
    public static int parseCategoryId(String url) {
        if (url == null) return -1;
        Matcher matcher = LAST_NUMBER.matcher(url);
        if (!matcher.find()) return -1;
        try {
            // The minus sign is not part of the match, so "-5" gives 5; a run too long for an int
            // gives -1.
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * Checks on strings for emptiness, blankness, "null" text and digit patterns, plus two conversions
 * to display text. Most checks treat null as empty, but isFloat and isInteger need a non-null
 * argument.
 */
package com.valvato.app.rosegal.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * 验证是否为浮点型字符串。
     */
    public static boolean isFloat(String number) {
        // Digits are required on both sides of the point: "1.5" and "-0.25" match, while "1." and
        // ".5" do not. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[+-]?[0-9]+[.][0-9]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    public static boolean isEmpty(String src) {
        // No trimming here, so "  " is not empty, and isNotEmpty("  ") is also false because that
        // method trims.
        return src == null || src.length() == 0;
    }

    public static boolean isNotEmpty(String src) {
        return src != null && src.trim().length() != 0;
    }

    /**
     * 验证是否为整形字符串。
     */
    public static boolean isInteger(String number) {
        // An optional sign followed by digits only: "+12" matches, while "1e3" and " 12" do not.
        Pattern pattern = Pattern.compile("^[+-]?[0-9]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    public static boolean isBlank(String src) {
        return src == null || src.trim().length() == 0;
    }

    public static boolean isEmptySequence(CharSequence src) {
        return src == null || src.length() == 0;
    }

    /**
     * 空白或 "null" 文本都视为无效。
     */
    public static boolean isInvalid(String src) {
        // Whitespace, or any letter case of "null" with surrounding spaces, counts as invalid, for
        // example " NULL ".
        return isBlank(src) || "null".equalsIgnoreCase(src.trim());
    }

    public static boolean hasText(String src) {
        return !isBlank(src);
    }

    public static String nullToEmpty(String src) {
        return src == null ? "" : src;
    }

    public static String toDisplayText(String src) {
        return isInvalid(src) ? "" : src;
    }

    public static boolean isDigitsPattern(String src) {
        // Unlike isInteger, no sign is allowed here and null gives false.
        return src != null && src.matches("[0-9]+");
    }

    public static boolean isNumeric(String src) {
        // Trims first, so " 42 " counts as numeric; null becomes "", which fails.
        return isInteger(src == null ? "" : src.trim());
    }

    public static boolean containsLetterAndDigit(String src) {
        return src != null && src.matches(".*[a-zA-Z].*") && src.matches(".*[0-9].*");
    }
}

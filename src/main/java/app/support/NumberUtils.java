/*
 * Converts any object to a number: a Number is read directly, and anything else goes through its
 * trimmed string form.
 */
package app.support;

/**
 * 数字转换：null 或无法解析的值得到 0。
 */
public class NumberUtils {

    public static boolean isNumeric(String text) {
        // Accepts only one or more ASCII digits: "-1", "1.5" and "" are false, while a digit run
        // too long for an int is still true.
        return text != null && text.matches("[0-9]+");
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            // Falls back to the double value cast to int: "2.9" gives 2, and "99999999999"
            // saturates to Integer.MAX_VALUE.
            return (int) toDouble(value);
        }
    }

    public static int parseInt(Object value) {
        return toInt(value);
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDouble(Object value) {
        return toDouble(value);
    }

    public static float toFloat(Object value) {
        return (float) toDouble(value);
    }
}

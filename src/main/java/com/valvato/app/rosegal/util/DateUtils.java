/*
 * Formats remaining seconds as countdown text and Unix times as dates, and compares two dates by
 * calendar day. The countdown math is integer division on seconds clamped at 0; the date methods
 * use the device's default locale and time zone.
 */
package com.valvato.app.rosegal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与倒计时格式化。
 */
public class DateUtils {

    /**
     * 倒计时文本 "{天}D{时}:{分}:{秒}"，如 3 天 4 小时得到 "3D04:00:00"。
     *
     * @param seconds 剩余秒数，负数按 0
     */
    public static String formatCountdown(long seconds) {
        long s = Math.max(0, seconds);
        // Split by 86400, 3600 and 60: 90061 seconds gives "1D01:01:01"; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%dD%02d:%02d:%02d", s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60);
    }

    public static String formatDuration(long seconds) {
        return formatCountdown(seconds);
    }

    /**
     * 剩余秒数的 "时:分:秒" 文本，小时不按天折算。
     */
    public static String formatMillis(long seconds) {
        long s = Math.max(0, seconds);
        // Hours are not capped, so 90061 gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static int toDigit(char c) {
        return Character.isDigit(c) ? c - '0' : 0;
    }

    public static int digitValue(char c) {
        return toDigit(c);
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat on each call, since the class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 日期文本：Unix 秒数转成 "MM/dd/yyyy"，其他文本原样返回。
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            // A whole number is taken as seconds and multiplied by 1000; "1.5" or "" fail
            // Long.parseLong and come back unchanged.
            return formatDate(Long.parseLong(date.trim()) * 1000, "MM/dd/yyyy");
        } catch (NumberFormatException e) {
            return date;
        }
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        // Both calendars use the default time zone, so the answer depends on the device's zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

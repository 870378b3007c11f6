/*
 * Turns integers into countdown display strings by digit truncation or zero padding, optional
 * String.format wrapping and clamping to a maximum, and converts sp sizes to pixels using the
 * display's scaled density.
 */
package com.fz.countdowntimer;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

final class TimeFormatter {

    /**
     * n selects 1, 2 or 3 digits and any other n leaves t as is; for example n=2 gives 5 as "05"
     * and 450 as "45", n=1 gives 450 as "4", and n=3 gives 7 as "007".
     */
    public static String formatDigits(String format, int n, int t) {
        String timeStr = String.valueOf(t);
        switch (n) {
            case 1:
                if (t > 9) {
                    timeStr = String.valueOf(t / 100);
                }
                break;
            case 2:
                if (t > 99) {
                    timeStr = String.valueOf(t / 10);
                } else if (t <= 9) {
                    timeStr = "0" + t;
                }
                break;
            case 3:
                if (t <= 9) {
                    timeStr = "00" + t;
                } else if (t <= 99) {
                    timeStr = "0" + t;
                }
                break;
        }
        if (!TextUtils.isEmpty(format)) {
            timeStr = String.format(format, timeStr);
        }
        return timeStr;
    }

    public static String padNumber(boolean pad, int n) {
        return pad ? (n < 10 ? "0" + n : String.valueOf(n)) : String.valueOf(n);
    }

    public static String formatNumber(boolean pad, String format, int num) {
        return TextUtils.isEmpty(format)
                ? padNumber(pad, num)
                : String.format(format, padNumber(pad, num));
    }

    public static String formatClamped(boolean pad, String format, int max, int t) {
        // A max of zero or below disables clamping; with max 59, t=75 becomes 59, while with max 0
        // it stays 75.
        t = t <= max || max <= 0 ? t : max;
        return formatNumber(pad, format, t);
    }

    public static float spToPx(Context ctx, float sp) {
        // Non-positive sizes give 0; otherwise 14sp at a scaledDensity of 2.0 gives 28px.
        if (sp <= 0) {
            return 0;
        }
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        return (sp * displayMetrics.scaledDensity);
    }

}

/*
 * Flash-sale countdown helpers. The RushBuyBean fields, which hold seconds, are turned into
 * deadlines on the SystemClock.elapsedRealtime clock. Remaining milliseconds are formatted as
 * plain or highlighted text. A single shared CountDownTimer posts a countdown-tick event through
 * EventBusManager every 1000 or 100 ms, so views can redraw from those deadlines.
 */
package com.valvato.app.rosegal.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import app.events.EventBusManager;
import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.view.RoundedBackgroundSpan;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import java.util.Locale;

@SuppressLint("DefaultLocale")
public class RushBuyUtil {

    /**
     * State is shared process-wide by every caller. running is only true between a start and
     * stopTimer.
     */
    private static CountDownTimer timer;
    private static boolean running;
    private static long interval;

    /**
     * Returns 0 when both times are blank or is_show is neither 1 nor 2. Example: is_show 1 with
     * sec_times "60" gives now + 60000 ms. is_show 2 also adds end_time minus start_time.
     */
    public static long getCountdownMillis(RushBuyBean rushBuyBean) {
        long countdown = 0;
        if (!StringUtils.isBlank(rushBuyBean.getStart_time()) || !StringUtils.isBlank(rushBuyBean.getEnd_time())) {
            if (rushBuyBean.getIs_show() == 1) {
                // 未开始 sec_times
                countdown = SystemClock.elapsedRealtime() + 1000 * PriceParser.parseLong(rushBuyBean.getSec_times());
            } else if (rushBuyBean.getIs_show() == 2) {
                // 已开始
                countdown = SystemClock.elapsedRealtime() + 1000 * (
                        PriceParser.parseLong(rushBuyBean.getSec_times())
                                + PriceParser.parseLong(rushBuyBean.getEnd_time())
                                - PriceParser.parseLong(rushBuyBean.getStart_time()));
            }
        }
        return countdown;
    }


    /**
     * Only is_show 2 produces a deadline, and it uses sec_times alone.
     */
    public static long getEndCountdownMillis(RushBuyBean rushBuyBean) {
        long countdown = 0;
        if (!StringUtils.isBlank(rushBuyBean.getStart_time()) || !StringUtils.isBlank(rushBuyBean.getEnd_time())) {
            if (rushBuyBean.getIs_show() == 2) {
                // 已开始
                countdown = SystemClock.elapsedRealtime() + 1000 * (
                        PriceParser.parseLong(rushBuyBean.getSec_times()));
            }
        }
        return countdown;

    }

    /**
     * Whole hours are shown as they are. Below one hour, more than 30 minutes rounds to "1" and
     * anything else, including zero, to "0.5". For example, 45 min gives "1", 20 min gives "0.5",
     * and 2 h 10 min gives "2".
     */
    public static String formatPendingText(long remains) {
        long s = remains / 1000;
        long m = s / 60;
        int h = (int) (m / 60);
        String hour = "";
        if (h > 0) {
            hour = Integer.toString(h);
        } else if (m % 60 > 30) {
            hour = "1";
        } else {
            hour = "0.5";
        }
        return BaseApplication.getInstance().getString(R.string.rush_buy_pending, hour);
    }

    public static SpannableStringBuilder formatProcessingText(long remains) {
        long s = remains / 1000;
        long m = s / 60;
        long h = m / 60;
        // Hours wrap at 24, so 25 hours remaining shows as 01. ms is only the tenths digit: 1234
        // ms gives 00:00:01.2.
        h = h % 24;
        m = m % 60;
        s = s % 60;
        int ms = (int) (remains % 1000 / 100);
        // 23:59:58
        String ss = String.format(Locale.US, "%02d:%02d:%02d.%d", h, m, s, ms);
        String prefix = RosegalApplication.getInstance2().getString(R.string.rush_buy_processing_prefix);
        ss = prefix + ss;
        SpannableStringBuilder span = new SpannableStringBuilder(ss);
        int textColor = ContextCompat.getColor(RosegalApplication.getInstance2(), R.color.color_333333);
        int textBkColor = ContextCompat.getColor(RosegalApplication.getInstance2(), R.color.color_brand);
        int offset = prefix.length();
        // After % 24, the hour is always two characters, so each span covers exactly one field of
        // the fixed-width string that follows the prefix.
        int hl = String.valueOf(h).length();
        if (hl < 2) {
            hl = 2;
        }
        hl += offset;
        span.setSpan(new RoundedBackgroundSpan(Color.WHITE, textColor), offset, hl, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // hh
        span.setSpan(new RoundedBackgroundSpan(Color.TRANSPARENT, textColor), hl, hl += 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // :
        span.setSpan(new RoundedBackgroundSpan(Color.WHITE, textColor), hl, hl += 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // mm
        span.setSpan(new RoundedBackgroundSpan(Color.TRANSPARENT, textColor), hl, hl += 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // :
        span.setSpan(new RoundedBackgroundSpan(Color.WHITE, textColor), hl, hl += 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // ss
        span.setSpan(new RoundedBackgroundSpan(Color.TRANSPARENT, textColor), hl, hl += 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // .
        // The tenths digit gets a span built with the brand color instead of the dark text color.
        span.setSpan(new RoundedBackgroundSpan(Color.WHITE, textBkColor), hl, hl += 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // ms
        return span;
    }

    public static String formatHms(long remains) {
        long s = remains / 1000;
        long m = s / 60;
        long h = m / 60;
        h = h % 24;
        m = m % 60;
        s = s % 60;
        // Hours wrap at 24 the same way as in formatProcessingText.
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    public static boolean isBeforeRushBuy(RushBuyBean rush) {
        // Compares against elapsedRealtime, so the bean's millis must be on that clock, as the
        // values from getCountdownMillis are.
        return rush != null
                && rush.getRushBuyStartMillis() > 0
                && rush.getRushBuyStartMillis() > SystemClock.elapsedRealtime();
    }

    public static boolean isRushBuyInProgress(RushBuyBean rush) {
        return rush != null
                && SystemClock.elapsedRealtime() > rush.getRushBuyStartMillis()
                && SystemClock.elapsedRealtime() < rush.getRushBuyEndMillis();
    }

    public static String formatSeconds(int seconds) {
        // Zero or negative input gives "00:00". Under an hour the result is mm:ss, otherwise
        // hh:mm:ss. For example, 59 gives "00:59" and 3725 gives "01:02:05".
        if (seconds <= 0) {
            return "00:00";
        }

        int minutes = seconds / 60;
        if (minutes < 60) {
            seconds = seconds % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }

        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds - hours * 3600 - minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static void startTimer() {
        startTimerWithInterval(1000);
    }

    public static void startTimerWithInterval(long interval) {
        // Calling again with the same interval while running does nothing. A different interval
        // replaces the timer, so startFastTimer after startTimer switches to 100 ms ticks.
        if (RushBuyUtil.interval == interval) {
            if (running) {
                return;
            }
            if (timer != null) {
                timer.start();
                running = true;
                return;
            }
        } else {
            stopTimer();
        }
        RushBuyUtil.interval = interval;
        // A Long.MAX_VALUE duration means the timer effectively never finishes. It ticks until
        // stopTimer is called.
        timer = new CountDownTimer(Long.MAX_VALUE, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                EventBusManager.getInstance().postCountdownTick();
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        running = true;
    }

    public static void startFastTimer() {
        startTimerWithInterval(100);
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public static String padTwoDigits(int number) {
        // Only 0–9 get a leading zero. -5 stays "-5" and 123 stays "123".
        if (number >= 0 && number < 10) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }
}

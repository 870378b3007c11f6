/*
 * A TextView that counts down from the time given to setTime, keeping the value as eight separate
 * digits (tens and units of days, hours, minutes and seconds). Ticks run on a MessageHandler.
 * Message 1 advances the digits through tickTask once every interval; tickTask then posts 2 to
 * redraw, or 0 when nothing is left. Message 0 stops all messages, zeroes the digits and reports
 * onFinish. Ticking starts when the view is attached to a window and stops when it is detached.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valvato.app.rosegal.util.DateUtils;
import com.valvato.app.rosegal.util.NoOpLog;
import com.rosegal.R;

import java.util.TimerTask;

import messaging.MessageHandler;

public class CountDownTimerView extends AppCompatTextView implements MessageHandler.MessageCallback {
    public interface DownTimerListener {
        /**
         * 倒计时结束回调
         */
        void onFinish();

        /**
         * 倒计时心跳
         */
        void onTick(int second);

        /**
         * 倒计时每秒回调
         */
        void onStep();
    }

    /**
     * When set, this listener receives the eight digits on every redraw, and the view's own text
     * is no longer updated.
     */
    public interface TimeChangeListener {
        void onTimeChanged(int dayTensDigit, int dayUnitsDigit, int hourTensDigit, int hourUnitsDigit,
                           int minTensDigit, int minUnitsDigit, int secTensDigit, int secUnitsDigit);
    }

    /**
     * Each of these fields holds a single decimal digit. tickTask borrows between them the way a
     * subtraction does, with 9 as the top units digit and 5 as the top tens digit for minutes and
     * seconds.
     */
    private int daysTens;
    private int daysOnes;
    private int hoursTens;
    private int hoursOnes;
    private int minutesTens;
    private int minutesOnes;
    private int secondsTens;
    private int secondsOnes;
    /**
     * Delay in milliseconds before each message 1. tickTask removes one second per tick whatever
     * this value is.
     */
    private long interval = 1000;
    private boolean showDays = true;
    private MessageHandler handler = new MessageHandler(this);
    private DownTimerListener downTimerListener;
    private TimeChangeListener timeChangeListener;
    /**
     * Format string used when days are shown. It is given the two-digit day text and the
     * "HH:MM:SS" text.
     */
    private int textResId = R.string.native_template_time;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes any pending tick before posting a new one, so at most one message 1 waits in the
     * queue.
     */
    private void scheduleTick(long mills) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, mills);
    }

    /**
     * initZero resets every digit first, which the finish path uses to clear any digits that went
     * negative.
     */
    private void refreshText(boolean initZero) {
        if (initZero) {
            daysTens = daysOnes = hoursTens = hoursOnes = minutesTens = minutesOnes = secondsTens = secondsOnes = 0;
        }
        // The digits are joined as text, so days 0 and 3 give "03" and a time can read "01:05:09".
        String days = String.valueOf(daysTens) + daysOnes;
        String time = String.valueOf(hoursTens) + hoursOnes + ":" + minutesTens + minutesOnes + ":" +
                secondsTens + secondsOnes;
        if (timeChangeListener == null) {
            if (showDays) {
                setText(getContext().getString(textResId, days, time));
            } else {
                setText(time);
            }
        } else {
            timeChangeListener.onTimeChanged(daysTens, daysOnes, hoursTens, hoursOnes, minutesTens, minutesOnes, secondsTens, secondsOnes);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts ticking once the view is attached to a window; setTime only sets the digits, so
        // it can be called before or after.
        scheduleTick(interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks, redraws and finish messages, so a detached view stops counting
        // until it is attached again or resumeTicking is called.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The resource is stored before setTime redraws, so the new format applies at once.
     */
    public void setTimeWithResource(long time, int resId) {
        this.textResId = resId;
        setTime(time);
    }

    public void resumeTicking() {
        scheduleTick(interval);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // tickTask posts 0 while message 1 is being handled, and that handler then schedules
            // the next tick. Clearing the queue here cancels that tick, so counting stops.
            case 0:
                //onFinish
                handler.removeCallbacksAndMessages(null);
                refreshText(true);
                if (downTimerListener != null) {
                    downTimerListener.onFinish();
                }
                break;
            // tickTask is run directly on the handler's thread rather than through a Timer. The 2
            // or 0 it posts is handled after the next tick has been scheduled below.
            case 1:
                //scheduleTick
                tickTask.run();
                scheduleTick(interval);
                if (downTimerListener != null) {
                    downTimerListener.onStep();
                }
                break;
            case 2:
                //onTick
                refreshText(false);
                if (downTimerListener != null) {
                    // onTick is always passed 1.
                    downTimerListener.onTick(1);
                }
                break;
        }
    }

    public void setDownTimerListener(DownTimerListener downTimerListener) {
        this.downTimerListener = downTimerListener;
    }

    public void setOnTimeChange(TimeChangeListener timeChange) {
        this.timeChangeListener = timeChange;
    }

    public void setShowDays(boolean showDays) {
        this.showDays = showDays;
    }

    /**
     * Reads the digits from the text of DateUtils.formatCountdown, split on ":". The day digits
     * come from the start of the first field and the hour digits from its last two characters.
     * Minutes and seconds come from the first two characters of the second and third fields. The
     * text needs at least three fields of that length, or the indexing throws.
     */
    public void setTime(long millis) {
        String countdown = DateUtils.formatCountdown(millis);
        NoOpLog.logInfo("setTime:" + countdown + " times:" + millis);
        String[] split = countdown.split(":");
        // A "D" right after the first character means a single-digit day, so the tens digit is 0;
        // otherwise the first two characters are read as the day.
        if (split[0].indexOf("D") == 1) {
            daysTens = 0;
            daysOnes = DateUtils.toDigit(split[0].charAt(0));
        } else {
            daysTens = DateUtils.toDigit(split[0].charAt(0));
            daysOnes = DateUtils.toDigit(split[0].charAt(1));
        }

        hoursTens = DateUtils.toDigit(split[0].charAt(split[0].length() - 2));
        hoursOnes = DateUtils.toDigit(split[0].charAt(split[0].length() - 1));
        minutesTens = DateUtils.toDigit(split[1].charAt(0));
        minutesOnes = DateUtils.toDigit(split[1].charAt(1));
        secondsTens = DateUtils.toDigit(split[2].charAt(0));
        secondsOnes = DateUtils.toDigit(split[2].charAt(1));
        refreshText(false);
    }

    /**
     * Borrows the way a subtraction does: 01:00:00 becomes 00:59:59. When hoursTens goes below
     * zero, a day is borrowed if any remain; otherwise finish is posted, and the negative digits
     * are later zeroed by refreshText(true).
     */
    TimerTask tickTask = new TimerTask() {

        @Override
        public void run() {
            if (--secondsOnes < 0) {
                // tick seconds units
                secondsOnes = 9;
                if (--secondsTens < 0) {
                    // tick seconds tens
                    secondsTens = 5;
                    if (--minutesOnes < 0) {
                        // tick minutes units
                        minutesOnes = 9;
                        if (--minutesTens < 0) {
                            // tick minutes tens
                            minutesTens = 5;
                            if (--hoursOnes < 0) {
                                //tick hours units
                                hoursOnes = 9;
                                if (--hoursTens < 0) {
                                    if (daysTens == 0 && daysOnes == 0) {
                                        handler.sendEmptyMessage(0);
                                        return;
                                    }
                                    // After a day is borrowed the hours restart at 23, while
                                    // minutes and seconds have already wrapped to 59:59.
                                    hoursTens = 2;
                                    hoursOnes = 3;
                                    // daysTens is at least 1 whenever the units wrap, because the
                                    // zero-days case returned above, so it cannot drop below 0.
                                    if (--daysOnes < 0) {
                                        daysOnes = 9;
                                        daysTens--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every tick that does not finish redraws through message 2 instead of touching the
            // view directly.
            handler.sendEmptyMessage(2);
        }
    };
}

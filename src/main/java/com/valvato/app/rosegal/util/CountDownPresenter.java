/*
 * Counts down a day–hour–minute–second display kept as eight separate decimal digits and driven by
 * a MessageHandler. setTime loads the digits from a millisecond duration and pushes an initial
 * display, and start schedules message 1 after one interval. Each message 1 runs ticker
 * synchronously on the handler's thread, schedules the next tick and calls onTick. ticker then
 * posts message 2 to refresh the display and call onDigitsChanged(1), or message 0 once everything
 * is exhausted, which clears pending messages, zeroes the display and calls onFinished. The
 * TimerTask is only ever invoked through run() here; it is never scheduled on a Timer.
 */
package com.valvato.app.rosegal.util;

import android.os.Message;

import messaging.MessageHandler;

import com.rosegal.R;

import java.util.TimerTask;

public class CountDownPresenter implements MessageHandler.MessageCallback {

    /**
     * onDisplayUpdate receives two-character strings for each unit. onDigitsChanged is only ever
     * called with 1 by this class.
     */
    public interface CountDownListener{
        void onFinished();
        void onDigitsChanged(int type);
        void onTick();
        void onDisplayUpdate(String d,String h,String mi,String s);
    }

    private MessageHandler handler;
    private CountDownListener listener;
    /**
     * Tick period in milliseconds; nothing here changes it after construction.
     */
    private long interval = 1000; //millisecond

    private int templateTextResId = R.string.native_template_time;

    /**
     * Each unit is stored as a tens digit and a ones digit. The ticker wraps seconds and minutes
     * to 59 and hours to 23, so secondTens and minuteTens stay within 0–5.
     */
    private int dayTens;
    private int dayOnes;
    private int hourTens;
    private int hourOnes;
    private int minuteTens;
    private int minuteOnes;
    private int secondTens;
    private int secondOnes;

    public CountDownPresenter() {
        handler = new MessageHandler(this);
    }

    private void scheduleTick(long after){
        // Removing any queued tick first keeps at most one tick pending, so calling start twice
        // does not double the rate.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,after);
    }

    private void updateDigits(boolean reset){
        if(reset){
            dayTens = 0;
            dayOnes = 0;
            hourTens = 0;
            hourOnes = 0;
            minuteTens = 0;
            minuteOnes = 0;
            secondTens = 0;
            secondOnes = 0;
        }
        // Concatenating onto "" keeps both digits, so hourTens 0 and hourOnes 7 give "07".
        String dd = ""+dayTens+dayOnes;
        String hh = ""+hourTens+hourOnes;
        String mi = ""+minuteTens+minuteOnes;
        String ss = ""+secondTens+secondOnes;
        if(listener!=null)
            listener.onDisplayUpdate(dd,hh,mi,ss);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setTime(long times){
        // DateUtils.formatDuration is expected to give three colon-separated parts. The first part
        // ends in two hour digits and starts with one or two day digits, and a 'D' at index 1
        // marks the one-digit case. For example, a first part "3D05" gives days 0 and 3 and hours
        // 0 and 5.
        final String time = DateUtils.formatDuration(times);
        NoOpLog.logInfo("setTime:"+time+" times:"+times);
        String[] ret = time.split(":");
        if(ret[0].indexOf("D") == 1){
            dayTens = 0;
            dayOnes = DateUtils.digitValue(ret[0].charAt(0));
        }else {
            dayTens = DateUtils.digitValue(ret[0].charAt(0));
            dayOnes = DateUtils.digitValue(ret[0].charAt(1));
        }

        // Hours are always the last two characters of the first part, whether the day has one
        // digit or two.
        hourTens = DateUtils.digitValue(ret[0].charAt(ret[0].length() - 2));
        hourOnes = DateUtils.digitValue(ret[0].charAt(ret[0].length() - 1));

        minuteTens = DateUtils.digitValue(ret[1].charAt(0));
        minuteOnes = DateUtils.digitValue(ret[1].charAt(1));

        secondTens = DateUtils.digitValue(ret[2].charAt(0));
        secondOnes = DateUtils.digitValue(ret[2].charAt(1));

        // Pushes the loaded digits to the listener at once, without waiting for the first tick.
        updateDigits(false);
    }

    /**
     * Decrements one second, borrowing from higher digits including the day digits. Underflow
     * below zero days and 00:00:00 sends message 0.
     */
    TimerTask ticker = new TimerTask() {
        @Override
        public void run() {
            // count down one second, borrowing from the higher digits
            do {
                // The do/while(false) block lets each break stop borrowing at the first digit that
                // doesn't underflow. For example, 1 day 00:00:00 borrows through every digit and
                // becomes 0 days 23:59:59.
                if (--secondOnes < 0) {
                    secondOnes = 9;
                } else {
                    break;
                }

                if (--secondTens < 0) {
                    secondTens = 5;
                } else {
                    break;
                }

                if (--minuteOnes < 0) {
                    minuteOnes = 9;
                } else {
                    break;
                }

                if (--minuteTens < 0) {
                    minuteTens = 5;
                } else {
                    break;
                }

                if (--hourOnes < 0) {
                    hourOnes = 9;
                } else {
                    break;
                }

                if (--hourTens < 0) {
                    if (--dayOnes < 0) {
                        if (--dayTens < 0) {
                            // All digits are exhausted, so message 0 is sent and the return skips
                            // message 2. The tick queued right afterwards in handleMessage is then
                            // cleared when message 0 is handled.
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        dayOnes = 9;
                    }
                    // Borrowing a day refills the hours to 23.
                    hourTens = 2;
                    hourOnes = 3;
                }
            } while (false);

            handler.sendEmptyMessage(2);
        }
    };

    public void start(){
        // The first decrement happens one interval after start, not immediately.
        scheduleTick(interval);
    }

    public void stop(){
        // Clears all pending ticks but keeps the digits, so a later start resumes from where the
        // countdown stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0: // time is up
                // Drops the tick that case 1 scheduled just before ticker posted this message.
                handler.removeCallbacksAndMessages(null);
                updateDigits(true);
                if(listener!=null)
                    listener.onFinished();
                break;
            case 1: // tick
                ticker.run();
                scheduleTick(interval);
                if(listener!=null)
                    listener.onTick();
                break;
            case 2: // digits changed
                updateDigits(false);
                if(listener!=null)
                    listener.onDigitsChanged(1);

                break;
        }
    }
}

/*
 * Counts down a stored time and shows it as text, hiding the view when the count runs out. While
 * the view is attached, a code-1 message arrives every tickIntervalMillis; it runs tickTask and
 * queues the next code 1. tickTask lowers remainingMillis and posts code 2 to show the new text.
 * Once the count is zero it posts code 0 instead, which shows the last text, drops all queued
 * messages and sets the view GONE. Detaching also drops every queued message.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valvato.app.rosegal.util.DateUtils;
import app.utils.LogUtil;

import java.util.TimerTask;

import messaging.MessageHandler;

/**
 * 限时倒计时文本控件
 */
public class CountdownTextView extends AppCompatTextView implements MessageHandler.MessageCallback {

    private String timeText;
    private long remainingMillis = 0;
    private long tickIntervalMillis = 1000;
    private MessageHandler handler = new MessageHandler(this);

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface CountdownTimerListener {
    }

    public void setCountdownTimerListener(CountdownTimerListener listener) {
    }

    /**
     * Only stores the count and its text; nothing is shown until a later tick posts code 2. After
     * code 0 has hidden the view, no tick runs until the view is attached again.
     */
    public void setTime(long milliSecondTime) {
        this.remainingMillis = milliSecondTime;
        this.timeText = DateUtils.formatMillis(milliSecondTime);
        LogUtil.logInfo("CountdownTextView(0)>>>mTimeText:" + timeText + ",milliSecondTime:" + this.remainingMillis);
    }

    /**
     * Never scheduled on a Timer here; handleMessage calls run() directly for each code-1 message.
     */
    private final TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            if (remainingMillis > 0) {
                remainingMillis--;
                timeText = DateUtils.formatMillis(remainingMillis);
                LogUtil.logInfo("CountdownTextView(1)>>>mTimeText:" + timeText + ",milliSecondTime:" + remainingMillis);
                // 刷新
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    };

    private void scheduleTick(long intervalMillis) {
        // Clearing a queued code 1 first keeps at most one tick pending, so a second attach
        // doesn't double the rate.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTick(tickIntervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                setText(timeText);
                handler.removeCallbacksAndMessages(null);
                this.setVisibility(GONE);
                break;
            case 1:
                tickTask.run();
                scheduleTick(tickIntervalMillis);
                break;
            case 2:
                setText(timeText);
                break;
        }
    }
}

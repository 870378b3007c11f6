/*
 * Works out its state from the clock on every TimeTickEvent while a rush buy is pending or
 * running, updating text and visibility and telling the listener when the state changes. It
 * subscribes to the event bus while attached and unsubscribes on detach. Whenever it holds a
 * nonzero state on attach, or after new times are set while attached, it asks RushBuyUtil to start
 * the fast timer.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.EventBusManager;
import app.events.TimeTickEvent;

import com.valvato.app.rosegal.util.RushBuyUtil;

/**
 * 秒杀倒计时文本。开始/结束时刻为 elapsedRealtime（见 RushBuyBean.calcRushBuyTime），
 * 由 RushBuyUtil 的共享计时器驱动刷新。
 * 状态：0 无秒杀，1 未开始，2 进行中；状态变化时通知监听器。
 * 子类通过 setCustomViewStyle 定制进行中的样式。
 */
public class RushBuyTextView extends AppCompatTextView {

    public interface OnRushBuyStateChangeListener {
        void onRushBuyStateChanged(int oldState, int newState);
    }

    /**
     * Compared with SystemClock.elapsedRealtime() in refresh, so both times must use that
     * timebase.
     */
    private long startMillis;
    private long endMillis;
    private boolean showStyle;
    private int rushBuyState;
    private OnRushBuyStateChangeListener listener;
    private Drawable startDrawable;
    /**
     * Set once the first start drawable is captured, so hiding and showing it again restores that
     * drawable rather than null.
     */
    private boolean startDrawableSaved;

    public RushBuyTextView(Context context) {
        this(context, null);
    }

    public RushBuyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RushBuyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * showStyle: whether the countdown to the start is shown; the running countdown always shows.
     * Both times 0 clear the rush buy.
     */
    public void setRushBuyTime(long startMillis, long endMillis, boolean showStyle) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.showStyle = showStyle;
        refresh();
        // Started here only while attached, since ticks reach the view only while it is
        // registered; onAttachedToWindow starts it otherwise.
        if (rushBuyState != 0 && isAttachedToWindow()) {
            RushBuyUtil.startFastTimer();
        }
    }

    public int getRushBuyState() {
        return rushBuyState;
    }

    public void setOnRushBuyStateChangeListener(OnRushBuyStateChangeListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        long now = SystemClock.elapsedRealtime();
        int state;
        // An end of zero or less, or an end already passed, means no rush buy whatever the start
        // is.
        if (endMillis <= 0 || now >= endMillis) {
            state = 0;
        } else if (now < startMillis) {
            state = 1;
        } else {
            state = 2;
        }
        if (state == 2) {
            // Remaining milliseconds: 5000 at now 15000 with end 20000.
            setCustomViewStyle(endMillis - now);
            setVisibility(VISIBLE);
        } else if (state == 1 && showStyle) {
            setText(RushBuyUtil.formatPendingText(startMillis - now));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        int oldState = rushBuyState;
        rushBuyState = state;
        // Fires only on a change, including the first move away from 0, not on every tick.
        if (oldState != state && listener != null) {
            listener.onRushBuyStateChanged(oldState, state);
        }
    }

    /**
     * 进行中的样式，remains 为剩余毫秒
     */
    protected void setCustomViewStyle(long remains) {
        setText(RushBuyUtil.formatProcessingText(remains));
    }

    protected void setDrawableStartShow(boolean show) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (!startDrawableSaved) {
            startDrawable = drawables[0];
            startDrawableSaved = true;
        }
        // Only the start drawable is swapped; top, end and bottom keep their current drawables.
        setCompoundDrawablesRelative(show ? startDrawable : null, drawables[1], drawables[2], drawables[3]);
    }

    protected boolean isAlignEnd() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeTick(TimeTickEvent event) {
        // In state 0 ticks are ignored, so a view whose rush buy ended stays hidden until new
        // times are set.
        if (rushBuyState != 0) {
            refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ties tick delivery to attachment; onDetachedFromWindow unregisters, so a detached view
        // gets no ticks.
        EventBusManager.getInstance().register(this);
        if (rushBuyState != 0) {
            RushBuyUtil.startFastTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}

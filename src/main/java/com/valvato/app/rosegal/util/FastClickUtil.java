/*
 * Throttles taps with two app-wide timestamps in static fields, read from
 * SystemClock.elapsedRealtime, which ignores wall-clock changes. isFastClick and attach share one
 * timestamp, so a tap on any guarded view counts against all the others, while canTrigger keeps
 * its own for press-twice confirmation.
 */
package com.valvato.app.rosegal.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 防止重复点击。
 */
public class FastClickUtil {
    private static final long CLICK_INTERVAL = 500;
    private static final long EXIT_INTERVAL = 2000;
    private static long lastClickTime;
    private static long lastTriggerTime;

    /**
     * 距上次点击不足 500ms 返回 true；否则记下这次点击并返回 false。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            // A rejected tap does not move the timestamp: taps at 1000, 1300 and 1600 ms give
            // false, true, false.
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 两秒内第二次调用才返回 true（如"再按一次退出"）。
     */
    public static synchronized boolean canTrigger() {
        long now = SystemClock.elapsedRealtime();
        if (lastTriggerTime != 0 && now - lastTriggerTime < EXIT_INTERVAL) {
            // Reset so that a third press starts over: presses at 1000, 2500 and 3000 ms give
            // false, true, false.
            lastTriggerTime = 0;
            return true;
        }
        lastTriggerTime = now;
        return false;
    }

    /**
     * 让 view 丢弃紧跟在上次点击之后的点击。
     */
    public static void attach(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming a too-early ACTION_UP keeps the click from firing, and all other
                // actions pass through; this replaces any earlier touch listener.
                return event.getAction() == MotionEvent.ACTION_UP && isFastClick();
            }
        });
    }
}

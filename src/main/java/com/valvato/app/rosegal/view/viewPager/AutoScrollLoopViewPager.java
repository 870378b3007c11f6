/*
 * Drives page changes with a self-reposting Runnable on a main-looper Handler. startAutoScroll
 * arms it one interval ahead, and each run steps the pager once, reports the interval to the
 * listener and posts itself again while running is true. stopAutoScroll and detaching from the
 * window clear the flag and the queued run. scrollOnce works out the next index from the current
 * item and direction, wrapping or stopping at the ends as cycle says.
 */
package com.valvato.app.rosegal.view.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that moves to the next page every interval while auto-scroll runs (direction 1
 * forwards, 0 backwards; with cycle on it wraps around at the ends), and tells its listener how
 * much time each step took.
 */
public class AutoScrollLoopViewPager extends ViewPager {

    public interface OnLoopBannerChangeTimeListener {
        void onTimeChanged(long timeMills);
    }

    /**
     * Main looper, so step runs on the UI thread where the pager can be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds, used both as the delay and as the value handed to the listener.
     */
    private long interval = 4000L;
    private boolean cycle = true;
    /**
     * 0 steps backwards; any other value steps forwards.
     */
    private int direction = 1;
    private boolean running;
    private OnLoopBannerChangeTimeListener timeListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            scrollOnce();
            if (timeListener != null) {
                // Reports the configured interval, not a measured time.
                timeListener.onTimeChanged(interval);
            }
            // Checked again because the listener may have stopped auto-scroll; without it the
            // runnable would post itself after a stop.
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        super(context);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOnLoopBannerChangeTimeListener(OnLoopBannerChangeTimeListener listener) {
        this.timeListener = listener;
    }

    public void startAutoScroll() {
        // Removing any queued step first keeps repeated starts from running two chains at once.
        handler.removeCallbacks(step);
        running = true;
        handler.postDelayed(step, interval);
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(step);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nowhere to move, so this step is skipped but the chain
        // keeps going.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == 0 ? -1 : 1);
        if (next < 0 || next >= count) {
            if (!cycle) {
                return;
            }
            // With 5 pages, forward from 4 gives 5, which becomes 0; backward from 0 gives -1,
            // which becomes 4.
            next = next < 0 ? count - 1 : 0;
        }
        setCurrentItem(next, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so no queued run reaches the view after it leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}

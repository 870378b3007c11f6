/*
 * Keeps a copy of the tips and a runnable that moves to the next tip and reposts itself every
 * INTERVAL milliseconds. setTipList and attaching to a window each cancel any pending step before
 * posting, so at most one step is queued at a time. Detaching cancels the pending step. With zero
 * or one tip nothing is posted and the text stays fixed.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text view that shows a list of tips one after another, each for a few seconds, looping.
 */
public class LooperTextView extends AppCompatTextView {
    /**
     * Delay between tips, in milliseconds.
     */
    private static final long INTERVAL = 3000L;
    private final List<String> tipList = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one tip or none, the step does nothing and does not repost itself.
            if (tipList.size() > 1) {
                // Wraps to 0 after the last tip: with three tips the index runs 0, 1, 2, 0.
                index = (index + 1) % tipList.size();
                setText(tipList.get(index));
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LooperTextView(Context context) {
        super(context);
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTipList(List<String> tips) {
        // Cancelling first keeps a step queued for the old list from firing early, which would
        // start a second chain and cut the new first tip short.
        removeCallbacks(next);
        tipList.clear();
        if (tips != null) {
            tipList.addAll(tips);
        }
        index = 0;
        setText(tipList.isEmpty() ? "" : tipList.get(0));
        if (tipList.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle from the current index, since detaching removed the pending step.
        removeCallbacks(next);
        if (tipList.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

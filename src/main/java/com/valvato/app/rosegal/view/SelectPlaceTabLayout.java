/*
 * Builds three equal-width, single-line text tabs in a row and keeps two pieces of display state
 * on them: how many show and which one is bold. The caller fills the labels through the per-tab
 * setters, widens the row with setTabCount and moves the bold mark with setCurrentIndex. Taps are
 * passed on as the tab index to whatever listener is set at tap time.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The country / state / city tabs of the place picker. Only the first tabCount tabs show; the
 * current one is bold, and a tap on a tab reports its index.
 */
public class SelectPlaceTabLayout extends LinearLayout {
    /**
     * Index 0 holds the country, 1 the state and 2 the city; the three text setters write those
     * slots directly.
     */
    private final TextView[] tabs = new TextView[3];
    private OnTabSelectListener listener;

    public SelectPlaceTabLayout(Context context) {
        this(context, null);
    }

    public SelectPlaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each click lambda keeps its own index rather than the
            // loop counter.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(16, 24, 16, 24);
            // The listener field is read at tap time, so a listener set after construction still
            // gets taps; with none set, taps do nothing.
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTabSelect(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the visible tabs; GONE tabs take
            // no share.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        // Starts with only the country tab shown, and bold.
        setTabCount(1);
        setCurrentIndex(0);
    }

    public void setCountry(String name) {
        tabs[0].setText(name);
    }

    public void setState(String name) {
        tabs[1].setText(name);
    }

    public void setCity(String name) {
        tabs[2].setText(name);
    }

    /**
     * Tabs below count show and the rest are GONE; count 2 shows country and state, 0 hides all,
     * and any count of 3 or more shows all three.
     */
    public void setTabCount(int count) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An index outside 0..2, such as -1, leaves every tab at normal weight.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }
}

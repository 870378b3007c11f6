/*
 * Creates an IndexBar in code and adds it 24 dp wide, full height, at the end edge, drawn over the
 * layout's other children; callers reach it through getIndexBar.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Holds the IndexBar along its end edge, over the list beside it.
 */
public class IndexLayout extends FrameLayout {
    private final IndexBar indexBar;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexBar = new IndexBar(context);
        // Converts 24 dp to pixels: 72 at a density of 3.
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(indexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }
}

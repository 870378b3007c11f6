/*
 * Rewrites the height measure spec before the base layout manager records its measured size, so
 * the list never measures taller than the cap.
 */
package com.valvato.app.rosegal.galvinex;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout whose height stops at withMaxHeight (pixels); the list scrolls past it.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Cap in pixels; 0 or below leaves measuring untouched.
     */
    private int maxHeight;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager withMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightSpec);
            // AT_MOST lets short content stay shorter. For example, a parent size of 800 with a
            // cap of 500 gives AT_MOST 500, and a parent size of 0 uses the cap alone.
            heightSpec = View.MeasureSpec.makeMeasureSpec(size > 0 ? Math.min(size, maxHeight) : maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.setMeasuredDimension(childrenBounds, widthSpec, heightSpec);
    }
}

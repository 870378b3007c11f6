/*
 * RecyclerView that declines to intercept a move that is mainly sideways once it passes the touch
 * slop, leaving it with the child views. This applies only when the layout manager cannot scroll
 * horizontally.
 */
package com.fz.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that leaves a gesture to its parent while the move is more sideways than vertical
 * (past the touch slop), so horizontal pagers around a vertical list keep working.
 */
public class SlopeRecyclerView extends RecyclerView {
    private final int touchSlop;
    private float downX;
    private float downY;

    public SlopeRecyclerView(Context context) {
        this(context, null);
    }

    public SlopeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlopeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // getAction is not masked, so the pointer-down and pointer-up actions of a second finger
        // fall to the default branch.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                float dy = Math.abs(e.getY() - downY);
                if (dx > touchSlop && dx > dy && getLayoutManager() != null && !getLayoutManager().canScrollHorizontally()) {
                    // Example: down at (100, 100) and a move to (140, 110) give dx 40 and dy 10;
                    // with a slop below 40 this returns false and skips super for this move.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}

package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose last row holds paged goods lists. While that row sits at the top (isAtTop) and its
 * current page has been scrolled (getScrollOffset > 0), touches go to the page so it scrolls back
 * first; otherwise the list handles them as usual.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface ScrollListener {
        boolean isAtTop();

        int getScrollOffset();
    }

    private ScrollListener scrollListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * -1 without a linear or grid layout manager.
     */
    public int getFirstVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : -1;
    }

    /**
     * The vertical scroll offset of the first list found in pageView (pageView itself included);
     * 0 when there is none.
     */
    public int computeOffset(View pageView) {
        if (pageView instanceof RecyclerView) {
            return ((RecyclerView) pageView).computeVerticalScrollOffset();
        }
        if (pageView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) pageView;
            for (int i = 0; i < group.getChildCount(); i++) {
                int offset = computeOffset(group.getChildAt(i));
                if (offset > 0) {
                    return offset;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (scrollListener != null && scrollListener.isAtTop() && scrollListener.getScrollOffset() > 0) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}

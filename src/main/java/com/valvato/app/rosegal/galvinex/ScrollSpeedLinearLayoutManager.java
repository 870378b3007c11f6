/*
 * A LinearLayoutManager that, when asked to jump to a position with no positive offset, places the
 * item just below the visible part of an anchor view, so content is not hidden under that area.
 * scrollToPosition and scrollToPositionWithOffset both pass through resolveOffset unless
 * setOffsetDisabled(true) was called, while smooth scrolls are handed to a VisibleScroller given
 * the same anchor.
 */
package com.valvato.app.rosegal.galvinex;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.ResourceUtils;
import com.rosegal.R;

import ui.section.VisibleScroller;

/**
 * 保证切换 tab 后显示顶部
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    private boolean offsetDisabled = false;

    /**
     * Stays null when the attribute constructor is used, and resolveOffset then falls back to the
     * tablayout_height dimension.
     */
    View anchorView;

    public ScrollSpeedLinearLayoutManager(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    /**
     * Positive offsets pass through unchanged; zero or negative ones become the bottom edge of the
     * anchor's visible rectangle, e.g. offset 0 with a visible bottom of 120 px scrolls the target
     * to 120 px from the top.
     */
    int resolveOffset(int offset) {
        if (offsetDisabled) {
            return offset;
        }
        if (offset <= 0) {
            // 将最外层布局上的可见区域作为全部滚动区域
            Rect rect = new Rect();
            if (anchorView != null) {
                anchorView.getLocalVisibleRect(rect);
            }
            // With a null anchor the rect stays all zero, so this fallback is what applies.
            if (rect.bottom <= 0) {
                rect.bottom = ResourceUtils.getDimensionPixels(R.dimen.tablayout_height);
            }
            return rect.bottom;
        } else {
            return offset;
        }
    }

    public void setOffsetDisabled(boolean offsetDisabled) {
        this.offsetDisabled = offsetDisabled;
    }

    public ScrollSpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 is sent so that a plain scrollToPosition also gets the anchor-based offset.
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        int o = resolveOffset(offset);
        super.scrollToPositionWithOffset(position, o);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new VisibleScroller(recyclerView.getContext(), anchorView);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}

/*
 * Works out the smooth-scroll distance so the target's top edge lands at the list's top padding,
 * pushed down by the visible height of the anchor, and scrolls at a fixed speed.
 */
package ui.section;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现RecyclerView目标项总是滑动到顶部位置（减去anchorView的可见高度），无视position位置可见的view是否在顶部
 * <p>
 * 用法，例如：recyclerView.smoothScrollToPosition(p); 则改为：
 * VisibleScroller vs = new VisibleScroller(getActivity(), anchorView);
 * vs.setTargetPosition(position);
 * recyclerView.getLayoutManager().startSmoothScroll(vs);
 */
public class VisibleScroller extends LinearSmoothScroller {

    View anchorView;

    public VisibleScroller(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Ignores snapPreference and the end bounds and always aligns the view's start with the
        // box start.
        return boxStart - viewStart;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 25 ms per inch divided by the dpi gives ms per pixel, e.g. about 0.052 ms per pixel at
        // 480 dpi.
        return 25.0F / displayMetrics.densityDpi;
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager that scrolls vertically, no vertical move is made.
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return 0;
        }
        Rect visibleRect = new Rect();
        if (anchorView != null) {
            // With no anchor, visibleRect stays all zero; otherwise its bottom gives the offset to
            // keep clear.
            anchorView.getLocalVisibleRect(visibleRect);
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int top = layoutManager.getDecoratedTop(view) - lp.topMargin;
        final int bottom = layoutManager.getDecoratedBottom(view) + lp.bottomMargin;
        final int start = layoutManager.getPaddingTop();
        final int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
        // Example: item top 500, anchor visible bottom 120 and top padding 0 give 0 - (500 - 120)
        // = -380, which leaves the item 120 px below the top.
        return calculateDtToFit(top - (anchorView != null ? visibleRect.bottom : 0), bottom, start, end, snapPreference);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }
}

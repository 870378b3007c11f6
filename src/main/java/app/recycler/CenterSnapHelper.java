/*
 * Snaps a list driven by a LinearLayoutManager so that the chosen item's leading edge lines up
 * with the start of the padded area. findSnapView picks the target item and
 * calculateDistanceToFinalSnap turns it into a per-axis scroll offset. Both share two lazily
 * created OrientationHelpers. Any other layout manager falls back to the LinearSnapHelper
 * behaviour.
 */
package app.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 居中滚动
 */
public class CenterSnapHelper extends LinearSnapHelper {

    /**
     * Each helper is built on first use from the layout manager passed at that time, then reused
     * on every later call and never reset.
     */
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    /**
     * Only delegates to the superclass; the declared IllegalStateException comes from there.
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Returns {x, y} scroll distances, with 0 on any axis the layout manager cannot scroll, so a
     * vertical list yields {0, d}.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Measures from the padded start to the view's decorated start, not to a centre: with padding
     * 16 and a decorated start of 40 it returns 24, and scrolling by 24 puts the item's edge on
     * the padding line.
     */
    private int distanceToCenter(@NonNull View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                - helper.getStartAfterPadding();
        return childCenter;
    }

    /**
     * A linear manager that scrolls horizontally uses the horizontal helper, and any other linear
     * manager uses the vertical one.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }

        return super.findSnapView(layoutManager);
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisiableChildPosition = llm.findFirstVisibleItemPosition();
            int lastCompletelyVisiableChildPosition = llm.findLastCompletelyVisibleItemPosition();
            boolean lastVisiableisEndView = lastCompletelyVisiableChildPosition == layoutManager.getItemCount() - 1;
            // Returns null, meaning no snap, when nothing is visible or the last item is already
            // fully visible, so a list shown at its end is not pulled back.
            if (firstVisiableChildPosition != RecyclerView.NO_POSITION && !lastVisiableisEndView) {
                View firstViewVisiable = layoutManager.findViewByPosition(firstVisiableChildPosition);
                int half = helper.getDecoratedMeasurement(firstViewVisiable) / 2;
                // The first view is kept when its decorated end is positive and at least half of
                // its decorated measurement. For example, a measurement of 201 gives half = 100, so
                // an end of 120 keeps it and an end of 80 moves to the next
                // position.
                if (helper.getDecoratedEnd(firstViewVisiable) >= half && helper.getDecoratedEnd(firstViewVisiable) > 0) {
                    return firstViewVisiable;
                } else {
                    if (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        return null;
                    } else {
                        // The first item is less than half visible, so the next position becomes
                        // the target; findViewByPosition gives null if that item is not laid out.
                        return layoutManager.findViewByPosition(firstVisiableChildPosition + 1);
                    }
                }
            }
            return null;
        }
        return super.findSnapView(layoutManager);
    }

}

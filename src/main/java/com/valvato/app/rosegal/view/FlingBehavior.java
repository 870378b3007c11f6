/*
 * Adjusts AppBarLayout fling handling. onNestedPreScroll records whether the latest pre-scroll had
 * a positive dy, and onNestedFling uses that record to flip the sign of a fling whose sign
 * disagrees. For negative flings from a RecyclerView, it then decides consumed before handing off
 * to the base behavior.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * {@link AppBarLayout} 的 Behavior：
 * fling 方向与上一次滚动方向不一致时翻转速度；
 * 在 RecyclerView 中向下 fling 时，第一个可见 Item 的位置大于 3 才视为已消费。
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private boolean lastScrollDown = false;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {

        // fling 方向与上一次滚动方向相反时，翻转速度
        if (((velocityY > 0 && !lastScrollDown) || (velocityY < 0 && lastScrollDown))) {
            // Example: velocityY 1500 after a pre-scroll with dy -8 becomes -1500; a zero velocity
            // is never flipped.
            velocityY = velocityY * -1;
        }

        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Uses the adapter position of the first attached child, after any flip: 5 gives
            // consumed true and 2 gives false, replacing the consumed value passed in.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A dy of zero counts as not down.
        lastScrollDown = dy > 0;
    }
}

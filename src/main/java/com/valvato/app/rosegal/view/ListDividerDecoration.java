/*
 * Reserves one pixel below each row through getItemOffsets, and onDraw fills that gap with a
 * rectangle spanning the list width between its left and right padding.
 */
package com.valvato.app.rosegal.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px light-grey line under every row of a vertical list.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public ListDividerDecoration() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The extra bottom pixel makes room for the line; without it the next row would cover the
        // line.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only attached rows are drawn, each from its bottom edge down one pixel.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}

/*
 * Gives every item a top offset of half the 12 dp spacing and a right offset of 12 dp. The first
 * item also gets 12 dp on its left. In a horizontal row this puts 12 dp before the first item,
 * between items and after the last one.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.DisplayUtil;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration() {
        this.spacing = DisplayUtil.dpToPixels(12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // The shift halves the pixel value, rounding down when it is odd.
        outRect.top = spacing >> 1;
        if (position < count) outRect.right = spacing;
        if (position == 0) outRect.left = spacing;
    }
}

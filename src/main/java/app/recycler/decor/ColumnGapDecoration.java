/*
 * Puts a fixed 4 dp gap on the right of every item except the one at the last adapter position, so
 * items sit apart with no gap after the final one.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.DisplayUtil;

public class ColumnGapDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public ColumnGapDecoration() {
        gap = DisplayUtil.dpToPixels(4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (position < count - 1)
            outRect.right = this.gap;
    }
}

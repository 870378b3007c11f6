/*
 * Adds a top gap of spacing pixels above every list item except adapter position 0, and leaves all
 * other sides at zero.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position (NO_POSITION, -1) is not 0, so it also gets the gap.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }
}

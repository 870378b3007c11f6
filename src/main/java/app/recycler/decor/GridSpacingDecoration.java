/*
 * Spaces the items of a GridLayoutManager using a 6 dp unit. The first row gets a two-unit top gap
 * and every item gets a two-unit bottom gap. Outer columns get two units outward and one unit
 * inward. When includeEdge is false, adapter position 0 gets only a zero top offset. Other layout
 * managers get no offsets.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.DisplayUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    /**
     * True unless the one-argument constructor is passed false.
     */
    private boolean includeEdge;

    public GridSpacingDecoration() {
        this(true);
    }

    public GridSpacingDecoration(boolean includeEdge) {
        this.gap = DisplayUtil.dpToPixels(6);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(position, gridLayoutManager.getSpanCount());

            // This position returns before any side or bottom offset is set.
            if (position == 0 && !includeEdge) {
                outRect.top = 0;
                return;
            }

            // The span group index is the row number. Only row 0 gets a top gap, so the space
            // between rows comes from bottom offsets alone and is not doubled.
            int group = spanSizeLookup.getSpanGroupIndex(position, spanCount);

            if (group == 0) {
                outRect.top = gap * 2;
            }

            outRect.bottom = gap * 2;

            // With spanCount 3, columns 0, 1 and 2 get left/right offsets of 12/6, 6/6 and 6/12
            // dp.
            int column = spanIndex % spanCount;
            outRect.left = column == 0 ? gap * 2 : gap;
            outRect.right = column == spanCount - 1 ? gap * 2 : gap;
        }
    }
}

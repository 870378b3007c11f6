/*
 * Spaces RecommendGoodsView items in a GridLayoutManager using a 6 dp unit. Each item gets two
 * units below it. Outer columns get two units on their outer side and one unit on their inner
 * side, so edge gaps match the gaps between neighbours. Other views and other layout managers get
 * no offsets.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.view.goods.RecommendGoodsView;

public class RecommendGridDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public RecommendGridDecoration() {
        this.spacing = DisplayUtil.dpToPixels(6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other view type in the same list keeps whatever offsets it already has.
        if (!(view instanceof RecommendGoodsView)) return;

        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(position, gridLayoutManager.getSpanCount());

            outRect.bottom = spacing * 2;
            // With spanCount 2, the left column gets 12 dp left and 6 dp right, and the right
            // column the reverse. That gives 12 dp at the edges and 6 + 6 = 12 dp in between.
            int column = spanIndex % spanCount;
            outRect.left = column == 0 ? spacing * 2 : spacing;
            outRect.right = column == spanCount - 1 ? spacing * 2 : spacing;
        }
    }
}

package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gaps of a two-column goods grid: 8dp between the cells and at the outer edges.
 */
public class GoodsSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int gap = Math.round(8 * view.getResources().getDisplayMetrics().density);
        outRect.set(gap / 2, gap / 2, gap / 2, gap / 2);
    }
}

package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gaps of the horizontal style strip of a category list: 12dp before the first chip and 8dp
 * after each.
 */
public class CategorySpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int start = parent.getChildAdapterPosition(view) == 0 ? Math.round(12 * density) : 0;
        outRect.set(start, 0, Math.round(8 * density), 0);
    }
}

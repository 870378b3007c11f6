/*
 * Sets vertical spacing in a list. The first item gets the larger top offset from dimension x32,
 * and every other item gets the smaller top offset from x24. The item at the last adapter position
 * also gets the larger offset below it.
 */
package app.recycler.decor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int edgeSize;
    private int innerSize;

    public EdgeSpacingDecoration(Context context) {
        this.edgeSize = context.getResources().getDimensionPixelSize(R.dimen.x32);
        this.innerSize = context.getResources().getDimensionPixelSize(R.dimen.x24);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        // With a single item, position 0 is both first and last, so it gets edgeSize above and
        // below.
        if (pos == 0) {
            outRect.top = edgeSize;
        } else {
            outRect.top = innerSize;
        }
        if (pos == (count - 1)) {
            outRect.bottom = edgeSize;
        }
    }
}

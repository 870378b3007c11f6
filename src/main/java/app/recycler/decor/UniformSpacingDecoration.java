/*
 * Gives every item the same 3 dp offset on all four sides. Adjacent items end up 6 dp apart, and
 * the outer edges get 3 dp.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.CommonUtils;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public UniformSpacingDecoration() {
        // The pixel value is converted once, at construction.
        this.spacing = CommonUtils.dpToPx(3f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}

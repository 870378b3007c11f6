/*
 * Splits a gutter dimension between side-by-side items. Every item gets three quarters of the
 * gutter on top. Even positions get three quarters on the left and one quarter on the right, and
 * odd positions the reverse. The two cases swap when LocaleUtil.isArabic() returns true.
 */
package app.recycler.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.LocaleUtil;

public class SplitGutterDecoration extends RecyclerView.ItemDecoration {
    private final int dimenResId;

    public SplitGutterDecoration(int dimenResId) {
        this.dimenResId = dimenResId;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The dimension is resolved from the parent's resources on every call.
        int gutter = parent.getResources().getDimensionPixelSize(dimenResId);
        // For a 16 px gutter, margin is 4 and narrow is 12. An even item next to an odd one then
        // meets it with 4 + 4 = 8 px between them and 12 px on their outer sides. Integer division
        // drops any remainder, so 10 px gives 2 and 6.
        int margin = (gutter / 4);
        int narrow = margin * 3;

        outRect.top = narrow;
        boolean isTypeA = position % 2 == 0 && !LocaleUtil.isArabic()
                || position % 2 != 0 && LocaleUtil.isArabic();
        if (isTypeA) {
            outRect.left = narrow;
            outRect.right = margin;
        } else {
            outRect.left = margin;
            outRect.right = narrow;
        }
    }
}

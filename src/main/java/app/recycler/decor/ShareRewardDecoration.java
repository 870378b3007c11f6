/*
 * Draws a timeline down the left of a list. getItemOffsets pushes every item right by a 35 dp
 * inset and puts a 20 dp gap above every item but the first. onDraw then paints into that inset
 * column for each attached child. It draws a reward icon at the child's top and a dashed line from
 * just below the icon down through the following gap. The line is left out for the last adapter
 * item, so the timeline stops at its icon.
 */
package app.recycler.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import java.util.Arrays;
import java.util.List;

public class ShareRewardDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used to load the icon drawables on every draw pass.
     */
    private Context context;
    private Paint linePaint;


    private int leftInset = CommonUtils.dpToPx(35f);
    private int lineColor = Color.parseColor("#E1E1E1");
    private int headerGap = CommonUtils.dpToPx(20f);
    private int iconSize = CommonUtils.dpToPx(14f);
    /**
     * Keeps the dashed line this far clear of the icon above it and of the next item's top below
     * it.
     */
    private int lineMargin = CommonUtils.dpToPx(4f);

    private List<Integer> rewardIconIds = Arrays.asList(R.drawable.ic_share_reward_tips1, R.drawable.ic_share_reward_tips2, R.drawable.ic_share_reward_tips3, R.drawable.ic_share_reward_tips4);

    public ShareRewardDecoration(Context context) {
        this.context = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(CommonUtils.dpToPx(1.5f));
        linePaint.setColor(lineColor);
        // The dash pattern is 15 px on and 5 px off, in raw pixels rather than dp.
        linePaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Position 0 gets top 0, and every later position gets headerGap (20 dp) above it.
        int top = headerGap;
        if (pos == 0) {
            top = 0;
        }
        // The left inset reserves the column for icon and line. The right and bottom offsets stay
        // 0.
        outRect.set(leftInset, top, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are counted, so icons and lines are drawn just for items
        // currently laid out.
        int itemCount = parent.getChildCount();
        for(int i = 0 ; i < itemCount ; i++) {
            // 画奖励线
            View child = parent.getChildAt(i);
            int pos = parent.getChildLayoutPosition(child);
            // The line is skipped only for the item at the last adapter position.
            if (pos != parent.getAdapter().getItemCount() - 1) {
                drawLine(canvas, child);
            }

            // 画奖励图标
            drawIcon(canvas, child, pos);
        }
    }

    /**
     * The icon cycles by item position over the four ids. Example: position 5 gives 5 % 4 = 1,
     * the second icon. The drawable must be a BitmapDrawable for the cast. It is drawn at its own
     * size; iconSize only centres it at leftInset / 2.
     */
    private void drawIcon(Canvas canvas, View child, int pos) {
        int rewardIconIndex = pos % rewardIconIds.size();
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, rewardIconIds.get(rewardIconIndex))).getBitmap();
        // The icon's left edge sits at leftInset / 2 - iconSize / 2, so its 14 dp width centres on
        // the line's x. Its top lines up with the child's top, the same point the line starts
        // from.
        canvas.drawBitmap(bitmap, leftInset /2 - iconSize/2, child.getTop(), null);
    }

    /**
     * The parameter named parent is the child item whose line is drawn.
     */
    private void drawLine(Canvas canvas, View parent) {
        int top = parent.getTop();
        int height = parent.getHeight();
        int bottom = top + height;
        int lineX = leftInset/2 ;
        Path path = new Path();
        // The line runs from top + iconSize + lineMargin (18 dp below the item's top) to bottom +
        // headerGap - lineMargin (16 dp below its bottom). That end point is lineMargin above
        // where the next item starts, given this decoration's 20 dp gap.
        path.moveTo(lineX, top + iconSize + lineMargin);
        path.lineTo(lineX, bottom + headerGap - lineMargin);
        canvas.drawPath(path, linePaint);
    }
}

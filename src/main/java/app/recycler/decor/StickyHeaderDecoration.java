/*
 * An abstract decoration that groups items by the title returned from getHeaderTitle.
 * getItemOffsets reserves headerHeight above each item whose title differs from the previous
 * position's. onDrawOver paints a grey band with that title into the reserved space, then pins the
 * first visible child's title at the top, pushing it up as the next header approaches. The bottom
 * of each drawn band is recorded in headerPositions, so the tap listener can tell whether a single
 * tap hit a header. That listener is attached to the RecyclerView on the first draw. A null title
 * means the item has no header.
 */
package app.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;

import java.util.HashMap;
import java.util.Map;

public abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Takes the parent from the first getItemOffsets or onDrawOver call.
     */
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private boolean hasTouched = false;

    public StickyHeaderDecoration(Context context) {
        // 获得View的高度
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.x84);
        // 获得字体的左边距
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.x32);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.tx32);
        textColor = Color.parseColor("#666666");
        backgroundColor = 0xFFEEEEEE;
        // 基本的画笔设置
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        // 文字基线偏移计算
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // This is the distance from a band's vertical centre down to the text baseline that
        // centres the glyph box. Ascent is negative, so with ascent -30 and descent 8 the result
        // is (30 + 8) / 2 - 8 = 11. The text then spans 19 px above and below the centre.
        textBaseline = (-metrics.ascent + metrics.descent) / 2 - metrics.descent;
    }

    /**
     * Maps each header's adapter position to the y of its band's bottom edge. It is rebuilt on
     * every onDrawOver and read by onSingleTapUp.
     */
    private final SparseIntArray headerPositions = new SparseIntArray();

    private final SparseArray<View> headerViews = new SparseArray<>();

    /**
     * Every callback returns false except onSingleTapUp over a header. So the touch listener
     * consumes only that up event, and other events fall through to the RecyclerView.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < headerPositions.size(); i++) {
                int headerMarker = headerPositions.valueAt(i);
                float eventY = e.getY();
                // 点击落在某个标题栏内
                if (headerMarker - headerHeight <= eventY && eventY <= headerMarker) {
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call clears outRect to zero first, so items that get no header space end with
        // no offset.
        super.getItemOffsets(outRect, view, parent, state);

        if (recyclerView == null) recyclerView = parent;

        // getHeaderTitle may get -1 here for a view with no adapter position, and then -2 from the
        // pos - 1 lookup.
        int pos = parent.getChildAdapterPosition(view);
        String headerTitle = getHeaderTitle(pos);
        if (headerTitle == null) return;

        // 后者等于前者，说明该item不是第一个，什么都不做，使用默认的padding即可
        // 不等于，则留出顶部的多余部分
        if (pos == 0 || !headerTitle.equals(getHeaderTitle(pos - 1))) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (recyclerView == null) recyclerView = parent;
        // Built once. setOnTouchListener replaces any touch listener already set on the
        // RecyclerView.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(parent.getContext(), gestureListener);
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        // Cleared each frame, so taps only match bands drawn in the latest pass.
        headerPositions.clear();

        int itemCount = parent.getChildCount();
        // The bands are confined to the area inside the horizontal padding.
        int parentLeft = parent.getPaddingLeft();
        int parentRight = parent.getWidth() - parent.getPaddingRight();
        String sticky = null;
        int stickyOffset = 0;

        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            String title = getHeaderTitle(pos);
            // 第一个可见的view
            if (i == 0) {
                // The pinned title comes from the first child, even when it is null. In that case
                // nothing is pinned.
                sticky = title;
            }

            if (title == null) continue;

            // child的top即为标题栏底部，上方预留的空间用于绘制
            int top = child.getTop();
            // 第一个或者跟前面的不相同才绘制。
            if (pos == 0 || !title.equals(getHeaderTitle(pos - 1))) {
                float bottom = top;
                // The band fills the headerHeight of space reserved by getItemOffsets directly
                // above the child.
                float top1 = bottom - headerHeight;
                c.drawRect(parentLeft, top1, parentRight, bottom, backgroundPaint);
                if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // textAlign is LEFT, so right-to-left layouts subtract the measured width to
                    // right-align the text.
                    c.drawText(title, parentRight - textPadding - textPaint.measureText(title), bottom - headerHeight / 2 + textBaseline, textPaint);
                } else {
                    c.drawText(title, parentLeft + textPadding, bottom - headerHeight / 2 + textBaseline, textPaint);
                }

                // 下一个标题靠近顶部时，把吸顶标题往上推。
                if (headerHeight < top && top <= headerHeight * 2) {
                    stickyOffset = top - headerHeight * 2;
                }

                headerPositions.put(pos, (int) bottom);
            }
        }

        // Stops when there are no children or the first visible child has no title.
        if (sticky == null) return;

        // The translation is undone by restore, so only the pinned header moves.
        c.save();
        c.translate(0, stickyOffset);
        // 绘制上方矩形
        c.drawRect(parentLeft, 0, parentRight, headerHeight, backgroundPaint);
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // 绘制上方文字
            c.drawText(sticky, parentRight - textPadding - textPaint.measureText(sticky), headerHeight / 2 + textBaseline, textPaint);
        } else {
            c.drawText(sticky, parentLeft + textPadding, headerHeight / 2 + textBaseline, textPaint);
        }
        c.restore();
    }

    /**
     * Called with adapter positions, including pos - 1. Consecutive positions whose titles are
     * equal share one header, and null means no header.
     */
    public abstract String getHeaderTitle(int pos);

    interface HeaderMarker {
    }

    /**
     * Used both as the reserved top offset and as the drawn band height. The band fits the space
     * only because the two are the same value.
     */
    private int headerHeight;
    private int textPadding;
    private int textSize;
    private int textColor;
    private int backgroundColor;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    /**
     * Computed once in the constructor from textPaint's metrics, so it goes stale if the text size
     * changes.
     */
    private final float textBaseline;

    private final Map<String, Drawable> drawableCache = new HashMap<>();
}

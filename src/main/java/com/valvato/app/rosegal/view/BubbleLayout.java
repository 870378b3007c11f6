/*
 * Draws a white bubble shape in onDraw, then lets the frame draw its children on top. The body
 * rectangle is shrunk by the triangle size on the pointed side, and the triangle is added to the
 * same path, so one fill covers both.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble with a small triangle on one side, drawn behind its children. Direction 1 puts
 * the triangle on the left, 2 on top, 3 on the right and 4 at the bottom; the offset places it
 * along that side.
 */
public class BubbleLayout extends FrameLayout {
    /**
     * Triangle size in pixels, used for the triangle's depth and base width and as padding on
     * every side.
     */
    private static final int TRIANGLE = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int direction = 2;
    private int triangleOffset = TRIANGLE * 2;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed because a ViewGroup skips onDraw by default.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        // Equal padding on all sides keeps children clear of the triangle, whichever side it is
        // on.
        setPadding(TRIANGLE, TRIANGLE, TRIANGLE, TRIANGLE);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setTriangleOffset(int triangleOffset) {
        this.triangleOffset = triangleOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float t = TRIANGLE;
        // For example, direction 2 on a 200 by 100 view gives a body from (0,16) to (200,100).
        RectF body = new RectF(direction == 1 ? t : 0, direction == 2 ? t : 0, direction == 3 ? w - t : w, direction == 4 ? h - t : h);
        path.reset();
        path.addRoundRect(body, 8, 8, Path.Direction.CW);
        // The offset is measured from the left edge for top and bottom triangles and from the top
        // edge for side ones.
        float o = triangleOffset;
        switch (direction) {
            case 1:
                path.moveTo(t, o);
                path.lineTo(0, o + t / 2);
                path.lineTo(t, o + t);
                break;
            case 3:
                path.moveTo(w - t, o);
                path.lineTo(w, o + t / 2);
                path.lineTo(w - t, o + t);
                break;
            case 4:
                path.moveTo(o, h - t);
                path.lineTo(o + t / 2, h);
                path.lineTo(o + t, h - t);
                break;
            // Direction 2 and any unknown value draw on top; with offset 32 the points are
            // (32,16), (40,0) and (48,16).
            default:
                path.moveTo(o, t);
                path.lineTo(o + t / 2, 0);
                path.lineTo(o + t, t);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}

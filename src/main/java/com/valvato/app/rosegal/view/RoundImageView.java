/*
 * Rebuilds a clip path from the current size before each draw and lets the image view draw inside
 * it. The background is drawn before onDraw, so only the image content is clipped.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a circle (type 0) or to a rectangle with rounded corners of the given
 * radius in pixels (type 1).
 */
public class RoundImageView extends AppCompatImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any value other than TYPE_ROUND gives a circle.
     */
    private final int type;
    private final int radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, int type, int radius) {
        super(context);
        this.type = type;
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_ROUND) {
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            // The circle's diameter is the shorter side, centered: a 200 by 100 view gets radius
            // 50 at (100, 50).
            clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

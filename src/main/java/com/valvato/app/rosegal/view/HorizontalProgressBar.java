/*
 * Draws a pill-shaped track in the background paint and, over it, a second pill whose width is the
 * progress share of the view's width, shaded by a horizontal gradient. Each setter stores its
 * value and calls invalidate so onDraw repaints. Colors arrive as strings for Color.parseColor,
 * which throws on a string it cannot parse.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar that fills from the start by progress (0 to 100) over its background color; the
 * fill runs from the first to the second color of the fill list.
 */
public class HorizontalProgressBar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int fgStart = Color.parseColor("#F21A6B");
    private int fgEnd = Color.parseColor("#FE7491");

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#D9727C"));
    }

    public void setProgress(int progress) {
        // Clamps, so 150 becomes 100 and -5 becomes 0, and the fill never exceeds the track.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBgColor(String color) {
        bgPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setFgColorList(String start, String end) {
        fgStart = Color.parseColor(start);
        fgEnd = Color.parseColor(end);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // A width of 300 at progress 40 gives a fill of 120 pixels. At zero progress only the
        // track is drawn.
        float fill = getWidth() * progress / 100f;
        if (fill <= 0) return;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the fill grows from the right edge: 300 wide with a fill of 120
        // covers 180 to 300.
        rect.set(rtl ? getWidth() - fill : 0, 0, rtl ? getWidth() : fill, getHeight());
        // The gradient is built across the fill rectangle itself, so the whole start-to-end color
        // run spans the filled part, not the full bar.
        fgPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, fgStart, fgEnd, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, fgPaint);
    }
}

/*
 * Stores progress and colours and redraws on each change. onDraw fits both rings inside the
 * padding, draws the full background ring, then draws the progress arc with a sweep gradient
 * turned to begin at the top.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by progress (0 to 100), over a background ring. The
 * fill runs from the start to the end progress color.
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Matrix gradientMatrix = new Matrix();
    private int progress;
    private int startColor = Color.parseColor("#F21A6B");
    private int endColor = Color.parseColor("#FE7491");

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, shared by both rings.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#D9727C"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Rounded ends apply only to the progress arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBackColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        backPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgressColors(String start, String end) {
        startColor = Color.parseColor(start);
        endColor = Color.parseColor(end);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the view.
        float half = backPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(), startColor, endColor);
        // A sweep gradient starts at the three o'clock position; rotating it by -90 degrees lines
        // its start colour up with the arc's start at twelve o'clock.
        gradientMatrix.setRotate(-90, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(gradient);
        // For example, progress 25 sweeps 90 degrees, from the top round to the right side.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}

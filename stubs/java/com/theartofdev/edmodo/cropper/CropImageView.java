// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by any
// registry): shows a bitmap with a crop rectangle (in bitmap pixels) that the user drags to move
// it or drags by a corner to resize it; getCroppedImage cuts that rectangle out of the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private static final int MIN_SIZE = 16;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private int dragCorner = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap; the crop rectangle starts as the whole bitmap. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        } else {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /** Crop rectangle in bitmap pixels (kept inside the bitmap). */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    public void setCropRect(Rect rect) {
        cropRect.set(rect);
        if (bitmap != null && !cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** The part of the bitmap inside the crop rectangle, or null without a bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    private RectF viewRect() {
        RectF rect = new RectF(cropRect);
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawRect(viewRect(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] delta = {event.getX() - lastX, event.getY() - lastY};
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                inverse.mapVectors(delta);
                lastX = event.getX();
                lastY = event.getY();
                moveBy(Math.round(delta[0]), Math.round(delta[1]));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 0..3 for the corner (left-top, right-top, right-bottom, left-bottom) near x/y, else 4 (move). */
    private int cornerAt(float x, float y) {
        RectF rect = viewRect();
        float slop = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < slop && Math.abs(corners[i][1] - y) < slop) {
                return i;
            }
        }
        return 4;
    }

    private void moveBy(int dx, int dy) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect r = cropRect;
        switch (dragCorner) {
            case 0:
                r.left = clamp(r.left + dx, 0, r.right - MIN_SIZE);
                r.top = clamp(r.top + dy, 0, r.bottom - MIN_SIZE);
                break;
            case 1:
                r.right = clamp(r.right + dx, r.left + MIN_SIZE, width);
                r.top = clamp(r.top + dy, 0, r.bottom - MIN_SIZE);
                break;
            case 2:
                r.right = clamp(r.right + dx, r.left + MIN_SIZE, width);
                r.bottom = clamp(r.bottom + dy, r.top + MIN_SIZE, height);
                break;
            case 3:
                r.left = clamp(r.left + dx, 0, r.right - MIN_SIZE);
                r.bottom = clamp(r.bottom + dy, r.top + MIN_SIZE, height);
                break;
            default:
                r.offset(clamp(dx, -r.left, width - r.right), clamp(dy, -r.top, height - r.bottom));
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

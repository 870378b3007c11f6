/*
 * Fills its bounds with one colour and rounded corners; setRadius, setAlpha and setColorFilter
 * change the radius or the shared paint and then ask for a redraw.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A solid colour with rounded corners; a radius of at least half the side draws a circle.
 */
public class RoundedColorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;

    public RoundedColorDrawable(int color) {
        paint.setColor(color);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // The radius is capped at half the shorter side: with bounds of 100x40 and a radius of 30,
        // the corners use 20, so the short ends become full half-circles.
        float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2f);
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the rounded corners leave the corners of the
        // bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws eight white 6-pixel lines, two meeting at each corner of the view, each one a sixth of the
 * shorter side long. Nothing else is drawn, so whatever lies behind the view shows through.
 */
package com.valvato.hqpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame the card is held in while its photo is taken: corner marks on a see-through area.
 */
public class ApertureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ApertureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 600x300 view gets 50px marks. Because the stroke is centered on the view's
        // edge, part of each line's width falls outside the view.
        float w = getWidth(), h = getHeight(), len = Math.min(w, h) / 6f;
        canvas.drawLine(0, 0, len, 0, paint);
        canvas.drawLine(0, 0, 0, len, paint);
        canvas.drawLine(w, 0, w - len, 0, paint);
        canvas.drawLine(w, 0, w, len, paint);
        canvas.drawLine(0, h, len, h, paint);
        canvas.drawLine(0, h, 0, h - len, paint);
        canvas.drawLine(w, h, w - len, h, paint);
        canvas.drawLine(w, h, w, h - len, paint);
    }
}

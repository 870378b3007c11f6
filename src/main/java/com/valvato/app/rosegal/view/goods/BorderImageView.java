/*
 * Draws a one-dp outline in color_222222 over the image while the view is selected, and redraws on
 * each selection change so the outline appears or vanishes at once.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.rosegal.R;

/**
 * 颜色缩略图：选中时画一圈边框
 */
public class BorderImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Density is pixels per dp, so the stroke is 1dp wide on any screen.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.color_222222));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // onDraw reads isSelected, so without this redraw the border would lag until something
        // else invalidated the view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole line
            // inside the bounds; at density 3.0 the rectangle is inset 1.5px.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}

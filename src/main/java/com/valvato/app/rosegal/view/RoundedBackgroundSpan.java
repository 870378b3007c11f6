/*
 * Replaces the spanned text with the same text drawn over a rounded box. getSize reports the text
 * width plus padding on both sides plus marginEnd. draw paints the box across the text and padding
 * but not the margin, then draws the text shifted right by the padding. The padding also serves as
 * the corner radius.
 */
package com.valvato.app.rosegal.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 倒计时数字块：在文字后面画一块圆角背景色，文字用给定颜色；可在右侧留出额外间距。
 * 背景色为透明时只改文字颜色（如分隔符 ":"）。
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int marginEnd;

    public RoundedBackgroundSpan(int backgroundColor, int textColor) {
        this(backgroundColor, textColor, 0);
    }

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int marginEnd) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.marginEnd = marginEnd;
    }

    private int padding(Paint paint) {
        // A sixth of the text size, rounded: 36 px text gives 6, so text 60 wide takes 72 plus
        // marginEnd.
        return Math.round(paint.getTextSize() / 6);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end)) + 2 * padding(paint) + marginEnd;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the line, so its color is saved here and restored
        // at the end.
        int oldColor = paint.getColor();
        int pad = padding(paint);
        float width = paint.measureText(text, start, end) + 2 * pad;
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            // The box spans the full line height, from top to bottom.
            canvas.drawRoundRect(new RectF(x, top, x + width, bottom), pad, pad, paint);
        }
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + pad, y, paint);
        paint.setColor(oldColor);
    }
}

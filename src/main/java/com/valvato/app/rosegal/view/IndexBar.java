/*
 * Draws each string of the list centered in an equal horizontal band of the view's height, and
 * maps touch positions to those bands. A letter is reported only when it differs from the last one
 * reported in the same gesture. Lifting or cancelling clears that memory, so the next touch
 * reports again. With an empty list nothing is drawn and touches are not consumed.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters. Touching or dragging over a letter reports it.
 */
public class IndexBar extends View {
    private final List<String> indexs = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangeListener indexChangeListener;
    /**
     * Last letter reported in the current gesture; null between gestures.
     */
    private String current;

    public interface OnIndexChangeListener {
        void onIndexChanged(String letter);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexsList(List<String> list) {
        indexs.clear();
        if (list != null) indexs.addAll(list);
        invalidate();
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexs.isEmpty()) return;
        float cell = (float) getHeight() / indexs.size();
        for (int i = 0; i < indexs.size(); i++) {
            // The baseline is the band center moved down by a third of the text size so the glyphs
            // look centered. A height of 260 with 26 letters gives 10-pixel bands, and the third
            // letter is centered at 25.
            canvas.drawText(indexs.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexs.isEmpty()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = null;
            return true;
        }
        // Maps y to a band: y 25 in a 260-high bar with 26 letters gives 2.5, truncated to 2. A
        // drag beyond either end gives an out-of-range value that is clamped to the first or last
        // letter.
        int i = (int) (event.getY() / getHeight() * indexs.size());
        String letter = indexs.get(Math.max(0, Math.min(indexs.size() - 1, i)));
        // Further moves within the same band report nothing.
        if (!letter.equals(current)) {
            current = letter;
            if (indexChangeListener != null) indexChangeListener.onIndexChanged(letter);
        }
        return true;
    }
}

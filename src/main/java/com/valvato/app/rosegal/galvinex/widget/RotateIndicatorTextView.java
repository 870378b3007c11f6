package com.valvato.app.rosegal.galvinex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rosegal.R;

/**
 * A filter-bar label (category, sort, refine) with a drop-down arrow at its end that points up
 * while its list is open (setRotated(true)).
 */
public class RotateIndicatorTextView extends AppCompatTextView {

    public RotateIndicatorTextView(Context context) {
        super(context);
    }

    public RotateIndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotated(boolean rotated) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                rotated ? R.drawable.ic_arrow_up_black_24dp : R.drawable.ic_arrow_down_black_24dp, 0);
    }
}

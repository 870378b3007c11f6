/*
 * A NumberPicker with no behaviour of its own: each of its three constructors hands its arguments
 * straight to the matching NumberPicker constructor, so the view can be named by its own type in
 * layouts and code.
 */
package com.valvato.app.rosegal.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel of the single-choice picker dialog.
 */
public class BirthNumberPicker extends NumberPicker {

    public BirthNumberPicker(Context context) {
        super(context);
    }

    public BirthNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirthNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

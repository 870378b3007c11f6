/*
 * Rating bar whose selected number is just its rating: the setter and getter forward to setRating
 * and getRating, so the star count and step size come from the bar's own attributes.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * Five-star rating bar; the selected number is the rating shown (halves allowed).
 */
public class XRatingBar extends AppCompatRatingBar {

    public XRatingBar(Context context) {
        super(context);
    }

    public XRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedNumber(float number) {
        setRating(number);
    }

    public float getSelectedNumber() {
        return getRating();
    }
}

/*
 * Passes each constructor straight to AppCompatAutoCompleteTextView and adds no behaviour, so
 * layouts can inflate it with or without a default style attribute.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The e-mail field of the login and sign-up forms.
 */
public class AutoComplete extends AppCompatAutoCompleteTextView {

    public AutoComplete(Context context) {
        super(context);
    }

    public AutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A watcher keeps the end compound drawable in step with the text. A finger lifted over that
 * drawable counts as a clear tap, and the other compound drawables are left untouched.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.rosegal.R;

/**
 * An input that shows a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit text style keeps the look of a plain input.
        super(context, attrs, android.R.attr.editTextStyle);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.edit_clear);
        // Bounds are required for the drawable to show as a compound drawable.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Text set from attributes is applied before the watcher exists, so the icon is checked
        // once here as well.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Slot 2 of the relative drawables is the end side; start, top and bottom are kept as they
        // are.
        setCompoundDrawablesRelative(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the icon's width inside the end padding, on the left in right-to-left
        // layouts. Only the lift counts, and an empty field passes every touch on.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() <= getPaddingLeft() + clearIcon.getIntrinsicWidth()
                        : event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
            setText("");
            // Returning true consumes the event, so the superclass does not also handle this lift.
            return true;
        }
        return super.onTouchEvent(event);
    }
}

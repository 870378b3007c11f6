package com.valvato.app.rosegal.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link inside a text: drawn in the given colour, underlined or not, and running the action when
 * tapped.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final boolean underline;
    private final int color;
    private final Runnable action;

    public ClickableLinkSpan(boolean underline, int color, Runnable action) {
        this.underline = underline;
        this.color = color;
        this.action = action;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}

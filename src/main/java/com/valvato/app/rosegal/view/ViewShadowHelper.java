package com.valvato.app.rosegal.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Gives a view a rounded background in the shadow colour, inset by the shadow size and offset by
 * (offsetX, offsetY), with elevation for the platform shadow.
 */
public class ViewShadowHelper {

    public static void applyShadow(View view, int offsetX, int offsetY, int shadowColor, int shadowSize,
                                   int backgroundColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor == 0 ? shadowColor : backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        view.setBackground(drawable);
        view.setPadding(shadowSize + offsetX, shadowSize + offsetY, shadowSize - offsetX, shadowSize - offsetY);
        ViewCompat.setElevation(view, shadowSize);
    }
}

package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer of the goods list screens: the list is the content and the filter panel slides in
 * from the end.
 */
public class RGDrawerLayout extends DrawerLayout {

    public RGDrawerLayout(Context context) {
        super(context);
    }

    public RGDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RGDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

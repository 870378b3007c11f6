package com.valvato.app.rosegal.galvinex.widget.stickyheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container above a component page's list that holds the copy of the row that sticks to the
 * top (filled by the page's sticky header helper).
 */
public class StickyHeadContainer extends FrameLayout {

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

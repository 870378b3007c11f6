package com.valvato.app.rosegal.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The filter panel of the category drawer. It shows the filter entries, keeps the chosen ones in
 * the selected list and tells the listener when the user applies them or closes the panel.
 */
public abstract class AbstractPropertyView extends FrameLayout {

    public AbstractPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the panel its entries, the list to put chosen ones into, and the listener. */
    public abstract void setData(List<FilterEntry> items, List<FilterEntry> selected, PropertyListener listener);

    /** Called when the panel is opened: shows the entries' current selection. */
    public abstract void refresh();

    /** Called when the drawer closes: drops choices that were not applied. */
    public abstract void collapse();
}

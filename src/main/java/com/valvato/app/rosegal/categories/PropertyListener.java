package com.valvato.app.rosegal.categories;

/**
 * Told by the filter panel when the user applies the chosen filters or closes the panel.
 */
public interface PropertyListener {
    void onApply();

    void close();
}

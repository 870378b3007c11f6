/*
 * Callback reporting a view's visibility change together with its item.
 */
package app.callback;

import android.view.View;

import app.model.MultiItem;

public interface ViewStateListener {
    void onViewChanged(View view, boolean isVisible, MultiItem psViewGoods);
}

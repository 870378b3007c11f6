package binding;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener of the view bindings: ignores a second click in the same frame.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {

    /**
     * Bindings override either doClick or onViewClick; doClick hands the click on to onViewClick.
     */
    @Override
    public void doClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}

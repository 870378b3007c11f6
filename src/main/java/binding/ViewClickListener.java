package binding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener of the view bindings: ignores a second click in the same frame.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {
}

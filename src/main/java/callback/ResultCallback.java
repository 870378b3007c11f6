package callback;

import androidx.annotation.NonNull;

/**
 * Lets a screen take over a pay reply; true means it handled the reply itself.
 */
public interface ResultCallback<T> {
    boolean onResult(@NonNull T result);
}

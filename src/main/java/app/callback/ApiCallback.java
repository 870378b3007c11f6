/*
 * Adds no methods; any implementation is simply an OkHttp Callback.
 */
package app.callback;

import okhttp3.Callback;

public interface ApiCallback extends Callback {
}

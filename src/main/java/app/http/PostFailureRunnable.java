/*
 * Delivers a failed POST to the callback on the main thread, rewrapping the error's message in an
 * ApiError; a null callback is skipped.
 */
package app.http;

import com.valvato.hqpay.exception.ApiError;

import java.io.IOException;

class PostFailureRunnable implements Runnable {
    final IOException error;
    final PostCallback owner;

    PostFailureRunnable(PostCallback owner, IOException e) {
        this.owner = owner;
        this.error = e;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onError(new ApiError(error.getMessage()));
        }
    }
}

package com.fz.imageloader;

/**
 * Told how an {@link ImageRequest} ended. Returning true means the listener has shown the result
 * itself.
 */
public interface RequestListener<T> {
    boolean onResourceReady(T resource, int width, int height);

    boolean onError(Exception e);
}

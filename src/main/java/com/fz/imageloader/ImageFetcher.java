package com.fz.imageloader;

/**
 * Does the loading for {@link GlobalImageLoader}.
 */
public interface ImageFetcher {
    void load(ImageRequest request);
}

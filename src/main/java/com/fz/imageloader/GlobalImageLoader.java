package com.fz.imageloader;

/**
 * The app-wide image loader: hands each {@link ImageRequest} to the fetcher set at start-up.
 */
public class GlobalImageLoader {
    private static final GlobalImageLoader INSTANCE = new GlobalImageLoader();

    private ImageFetcher imageFetcher;

    public static GlobalImageLoader getInstance() {
        return INSTANCE;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void load(ImageRequest request) {
        if (imageFetcher == null) {
            throw new IllegalStateException("GlobalImageLoader: no ImageFetcher set");
        }
        imageFetcher.load(request);
    }
}

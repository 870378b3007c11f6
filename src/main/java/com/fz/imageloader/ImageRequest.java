/*
 * Immutable description of one image load, made through the nested Builder: the setters gather
 * values, and build copies them into final fields that the getters read. Fields never set keep
 * Java defaults, so the url, view and listener are null, both resource ids are 0 and showBitmap is
 * false.
 */
package com.fz.imageloader;

import android.widget.ImageView;

/**
 * What to load (an url), where to show it, with which placeholder and error images, and who to
 * tell when it is done.
 */
public class ImageRequest {
    private final String imageUrl;
    private final ImageView targetView;
    private final int placeholderId;
    private final int errorId;
    private final boolean showBitmap;
    /**
     * Wildcard type: a listener of any resource type fits, and matching it to what is delivered is
     * left to the code that performs the load.
     */
    private final RequestListener<?> loaderListener;

    private ImageRequest(Builder builder) {
        imageUrl = builder.imageUrl;
        targetView = builder.targetView;
        placeholderId = builder.placeholderId;
        errorId = builder.errorId;
        showBitmap = builder.showBitmap;
        loaderListener = builder.loaderListener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageView getTargetView() {
        return targetView;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    /** True when the image is decoded as a Bitmap (the listener then gets the Bitmap). */
    public boolean isShowBitmap() {
        return showBitmap;
    }

    public RequestListener<?> getLoaderListener() {
        return loaderListener;
    }

    public static class Builder {
        private String imageUrl;
        private ImageView targetView;
        private int placeholderId;
        private int errorId;
        private boolean showBitmap;
        private RequestListener<?> loaderListener;

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTargetView(ImageView targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setPlaceholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public Builder setShowBitmap(boolean showBitmap) {
            this.showBitmap = showBitmap;
            return this;
        }

        public Builder setLoaderListener(RequestListener<?> loaderListener) {
            this.loaderListener = loaderListener;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * yield several requests, and later setter calls leave requests already built unchanged.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}

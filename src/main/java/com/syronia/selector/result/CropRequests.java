/*
 * Entry point for building a CropRequest. create takes the source and output uris, the setters
 * fill in optional values, and build copies them into the request. Unset aspect and size values
 * stay 0, which CropContract treats as no ratio and no size limit.
 */
package com.syronia.selector.result;

import android.net.Uri;

public final class CropRequests {

    private CropRequests() {
    }

    public static Builder create(Uri source, Uri output) {
        return new Builder(source, output);
    }

    public static class Builder {
        private final Uri source;
        private final Uri output;
        private float aspectX;
        private float aspectY;
        private int maxWidth;
        private int maxHeight;
        private boolean freeStyle;

        Builder(Uri source, Uri output) {
            this.source = source;
            this.output = output;
        }

        /**
         * A later call overwrites earlier values, and each setter returns the same builder for
         * chaining.
         */
        public Builder aspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public Builder maxSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public Builder freeStyle(boolean freeStyle) {
            this.freeStyle = freeStyle;
            return this;
        }

        public CropRequest build() {
            return new CropRequest(source, output, aspectX, aspectY, maxWidth, maxHeight, freeStyle);
        }
    }
}

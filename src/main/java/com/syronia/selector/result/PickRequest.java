package com.syronia.selector.result;

/**
 * What to pick from the gallery: how many items and which media type (a MIME pattern).
 */
public class PickRequest {

    private final int maxCount;
    private final String mediaType;

    private PickRequest(int maxCount, String mediaType) {
        this.maxCount = maxCount;
        this.mediaType = mediaType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getMediaType() {
        return mediaType;
    }

    public static class Builder {
        private int maxCount = 1;
        private String mediaType = "image/*";

        /**
         * A count of 1 or less turns off multiple selection in MultiPickContract.
         */
        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickRequest build() {
            return new PickRequest(maxCount, mediaType);
        }
    }
}

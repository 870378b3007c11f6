/*
 * Immutable options for one image load, built with the nested Builder and then read through
 * getters. The constructor copies each builder field once, so later builder changes do not reach a
 * config that is already built. DiskCache and LoadPriority each map to a Glide constant, and
 * OverrideSize holds a target pixel size.
 */
package com.valvato.app.rosegal.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载参数，由 {@link Builder} 创建后不可修改。
 * cropType：0 为 CenterCrop，2 为 CenterInside，其他为 FitCenter。
 */
public class ImageLoadConfig {
    /**
     * The builder default is 0, so an unset crop type means center crop under the mapping above.
     */
    private final int cropType;
    private final boolean asBitmap;
    private final boolean asGif;
    private final boolean cropCircle;
    private final boolean crossFade;
    private final boolean skipMemoryCache;
    private final boolean onlyRetrieveFromCache;
    private final boolean useSignature;
    /**
     * Resource ids are boxed Integers so that null can mean not set; the setters take int, so an
     * id that was set is never null.
     */
    private final Integer placeholderResId;
    private final Drawable placeholderDrawable;
    private final Integer errorResId;
    private final Drawable errorDrawable;
    private final Integer animResId;
    private final float thumbnail;
    /**
     * AUTOMATIC unless setDiskCacheStrategy changed it; passing null there carries null through.
     */
    private final DiskCache diskCacheStrategy;
    /**
     * NORMAL unless setPriority changed it.
     */
    private final LoadPriority priority;
    /**
     * Null when no override size was given.
     */
    private final OverrideSize size;

    /**
     * Private, so only Builder.build creates instances; Drawable fields keep the same object
     * references the builder held.
     */
    private ImageLoadConfig(Builder builder) {
        cropType = builder.cropType;
        asBitmap = builder.asBitmap;
        asGif = builder.asGif;
        cropCircle = builder.cropCircle;
        crossFade = builder.crossFade;
        skipMemoryCache = builder.skipMemoryCache;
        onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        useSignature = builder.useSignature;
        placeholderResId = builder.placeholderResId;
        placeholderDrawable = builder.placeholderDrawable;
        errorResId = builder.errorResId;
        errorDrawable = builder.errorDrawable;
        animResId = builder.animResId;
        thumbnail = builder.thumbnail;
        diskCacheStrategy = builder.diskCacheStrategy;
        priority = builder.priority;
        size = builder.size;
    }

    public int getCropType() {
        return cropType;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    public boolean isUseSignature() {
        return useSignature;
    }

    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Integer getAnimResId() {
        return animResId;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    public OverrideSize getSize() {
        return size;
    }

    /**
     * 磁盘缓存方式。
     */
    public enum DiskCache {
        /**
         * SOURCE maps to Glide's DATA, which caches the original data, and RESULT maps to
         * RESOURCE, which caches the decoded and transformed image.
         */
        NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.DATA), RESULT(DiskCacheStrategy.RESOURCE),
        ALL(DiskCacheStrategy.ALL), AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * 加载优先级。
     */
    public enum LoadPriority {
        /**
         * Each value wraps the Glide Priority of the same name.
         */
        LOW(Priority.LOW), NORMAL(Priority.NORMAL), HIGH(Priority.HIGH), IMMEDIATE(Priority.IMMEDIATE);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    /**
     * 指定加载尺寸（像素）。
     */
    public static class OverrideSize {
        /**
         * Pixels, stored as given with no range check.
         */
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Each setter returns this for chaining; build can run more than once, and each run snapshots
     * the current values into a new config.
     */
    public static class Builder {
        private int cropType;
        private boolean asBitmap;
        private boolean asGif;
        private boolean cropCircle;
        private boolean crossFade;
        private boolean skipMemoryCache;
        private boolean onlyRetrieveFromCache;
        private boolean useSignature;
        private Integer placeholderResId;
        private Drawable placeholderDrawable;
        private Integer errorResId;
        private Drawable errorDrawable;
        private Integer animResId;
        private float thumbnail;
        /**
         * Defaults used when the matching setter is never called.
         */
        private DiskCache diskCacheStrategy = DiskCache.AUTOMATIC;
        private LoadPriority priority = LoadPriority.NORMAL;
        private OverrideSize size;

        /**
         * Any int is accepted; values other than 0 and 2 fall through to fit center.
         */
        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        /**
         * Boxes the int, so after this call the config's placeholder id is non-null.
         */
        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * The placeholder id and drawable are kept separately; both may be set, and the config
         * then holds both.
         */
        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        /**
         * Like the placeholder id, this is boxed, so a set error id is non-null.
         */
        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Passing null clears a previously set size.
         */
        public Builder setSize(OverrideSize size) {
            this.size = size;
            return this;
        }

        /**
         * A builder with nothing set yields crop type 0, all flags false, null ids and drawables,
         * AUTOMATIC cache, NORMAL priority and no size.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}

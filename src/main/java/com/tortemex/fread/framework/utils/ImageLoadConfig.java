/*
 * Holds image-loading options for Glide, built through a nested Builder that starts with all-disk
 * caching, high priority and quality 90. build() copies the builder's fields into a new
 * ImageLoadConfig. The DiskCache and LoadPriority enums each wrap a Glide value and return it
 * through a getter.
 */
package com.tortemex.fread.framework.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoadConfig {

    private ImageLoadExtras extras;
    private boolean crossFade;
    private int timeout;
    /**
     * Copied from Builder.withFlags and defaults to 0.
     */
    private int flags = 0;
    private DiskCache diskCache;
    private LoadPriority priority;
    private boolean skipMemoryCache;
    /**
     * Integer rather than int, so these stay null when withWidth or withHeight was never called.
     */
    private Integer width;
    private Integer height;
    private boolean fitCenter;
    private boolean centerCrop;
    private boolean onlyRetrieveFromCache;
    private float thumbnail;
    private String url;
    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> target;
    private com.bumptech.glide.request.target.ViewTarget<? extends View, com.bumptech.glide.load.resource.drawable.GlideDrawable> transition;
    private com.bumptech.glide.request.target.PreloadTarget listener;
    private com.bumptech.glide.request.target.AppWidgetTarget requestOptions;
    private Integer placeholder;
    private com.bumptech.glide.request.animation.ViewPropertyAnimation.Animator transformation;
    private boolean animate;
    private boolean circle;
    private boolean rounded;
    private boolean preload;
    private int quality;
    private String cacheKey;

    /**
     * Private, so instances come only from Builder.build(). Each option is copied once, and later
     * setter calls on the builder do not change this config.
     */
    private ImageLoadConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.crossFade = builder.crossFade;
        this.timeout = builder.timeout;
        this.extras = builder.extras;
        this.flags = builder.flags;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.fitCenter = builder.fitCenter;
        this.onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        this.diskCache = builder.diskCache;
        this.thumbnail = builder.thumbnail;
        this.url = builder.url;
        this.target = builder.target;
        this.transition = builder.transition;
        this.listener = builder.listener;
        this.requestOptions = builder.requestOptions;
        this.placeholder = builder.placeholder;
        this.transformation = builder.transformation;
        this.priority = builder.priority;
        this.animate = builder.animate;
        this.centerCrop = builder.centerCrop;
        this.circle = builder.circle;
        this.rounded = builder.rounded;
        this.preload = builder.preload;
        this.quality = builder.quality;
        this.cacheKey = cacheKey;
    }

    /**
     * 图片加载的额外参数
     */
    public static class ImageLoadExtras {

    }

    /**
     * 缓存功能
     */
    public enum DiskCache {
        /**
         * Each constant carries the matching Glide DiskCacheStrategy: NONE caches nothing, SOURCE
         * the original data, RESULT the transformed image, and ALL both.
         */
        NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.SOURCE),
        RESULT(DiskCacheStrategy.RESULT),
        ALL(DiskCacheStrategy.ALL);

        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * 请求图片优先级
     */
    public enum LoadPriority {
        /**
         * Maps one-to-one onto Glide's Priority values, from LOW up to IMMEDIATE.
         */
        LOW(Priority.LOW),
        NORMAL(Priority.NORMAL),
        HIGH(Priority.HIGH),
        IMMEDIATE(Priority.IMMEDIATE);

        /**
         * Package-private, so code in this package can read it directly as well as through
         * getPriority.
         */
        Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    /**
     * Every setter returns this for chaining. Options that are not set keep the defaults declared
     * below.
     */
    public static class Builder {

        private ImageLoadExtras extras;
        private Integer width;
        private Integer height;
        private boolean crossFade;
        private int timeout;
        private int flags = 0;
        /**
         * Defaults: cache both source and result on disk, and request at high priority.
         */
        private DiskCache diskCache = DiskCache.ALL;
        private LoadPriority priority = LoadPriority.HIGH;
        private boolean skipMemoryCache;
        private boolean fitCenter;
        private boolean centerCrop;
        private boolean onlyRetrieveFromCache;
        private float thumbnail;
        private String url;
        private com.bumptech.glide.request.target.SimpleTarget<Bitmap> target;
        private com.bumptech.glide.request.target.ViewTarget<? extends View, com.bumptech.glide.load.resource.drawable.GlideDrawable> transition;
        private com.bumptech.glide.request.target.PreloadTarget listener;
        private com.bumptech.glide.request.target.AppWidgetTarget requestOptions;
        private Integer placeholder;
        private com.bumptech.glide.request.animation.ViewPropertyAnimation.Animator transformation;
        private boolean animate;
        private boolean circle;
        private boolean rounded;
        private boolean preload;
        private int quality = 90;

        /**
         * Can be called more than once, and each call makes a separate config from the builder's
         * current values.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }

        /**
         * Replaces any earlier flags value rather than combining with it.
         */
        public Builder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder withDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder withPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Passing null clears a width set earlier.
         */
        public Builder withWidth(Integer width) {
            this.width = width;
            return this;
        }

        public Builder withSkipMemoryCache(boolean skipMemoryCache) {
            this.fitCenter = skipMemoryCache;
            return this;
        }

        public Builder withHeight(Integer height) {
            this.height = height;
            return this;
        }

        public Builder withCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder withAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

    }

}

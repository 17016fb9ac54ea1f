/*
 * Collects the settings for one image load, wrapping Glide's priority and disk cache strategy
 * types alongside a URL, targets, sizing, caching flags and a JPEG quality. Values are set on a
 * Builder, whose field initializers supply the defaults: ALL disk cache, HIGH priority, quality 90
 * and errorRes 0. build hands the builder to the private constructor, which copies every field
 * once, and no shown code writes a config's fields after that copy. toBuilder runs the copy the
 * other way, so a variant of an existing config can be made by editing a fresh builder and
 * building again, leaving the source config as it was.
 */
package com.tortemex.fread.commonlib.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.PreloadTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Instances come only from Builder.build, because the constructor is private, and there are no
 * setters here, so each config keeps the values it was built with.
 */
public class ImageLoadConfig {

    /**
     * Maps this module's priority names one to one onto Glide's Priority, so callers can pick a
     * level by this enum's name; getPriority returns the matching Glide constant, for example HIGH
     * yields Priority.HIGH.
     */
    public enum LoadPriority {
        LOW(Priority.LOW), NORMAL(Priority.NORMAL), HIGH(Priority.HIGH), IMMEDIATE(Priority.IMMEDIATE);
        /**
         * The Glide value for this constant, assigned once per constant by the enum constructor
         * below.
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
     * The same one-to-one wrapping for Glide's DiskCacheStrategy; for example
     * DiskCache.RESULT.getStrategy() yields DiskCacheStrategy.RESULT.
     */
    public enum DiskCache {
        NONE(
                DiskCacheStrategy.NONE
        ),
        SOURCE(
                DiskCacheStrategy.SOURCE
        ),
        RESULT(
                DiskCacheStrategy.RESULT
        ),
        ALL(
                DiskCacheStrategy.ALL
        );
        /**
         * Holds the Glide strategy given to the constant, fixed when the enum is initialised.
         */
        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * 图片的变换
     */
    public static class ImageTransform {
    }

    /**
     * 加载图片的宽度
     */
    private Integer width;
    /**
     * 加载图片的高度
     */
    private Integer height;
    /**
     * 是否加载为圆形图片
     */
    private boolean circle;
    /**
     * 加载过程中的占位图
     */
    private int placeholderRes;
    /**
     * 图片的变换
     */
    private ImageTransform transform;
    /**
     * 加载失败的资源
     */
    private int errorRes = 0;
    /**
     * 是否渐变显示
     */
    private boolean crossFade;
    /**
     * 是否中心裁剪
     */
    private boolean centerCrop;
    /**
     * 是否仅仅下载图片
     */
    private boolean preload;
    /**
     * 缓存策略
     */
    private DiskCache diskCache;
    /**
     * 缩略图的倍数
     *
     * @Default 0.0f
     */
    private float thumbnail;
    /**
     * 图片的url地址
     */
    private String url;
    /**
     * 如果图像不是给定一个Target来加载到View中去，则自己需要指定
     */
    private SimpleTarget<Bitmap> target;
    /**
     * 如果某些图像是被加载到View中去，则自己需要指定
     */
    private ViewTarget<? extends View, com.bumptech.glide.load.resource.drawable.GlideDrawable> viewTarget;
    /**
     * 加载到VIew的时候动画处理
     */
    private PreloadTarget transition;
    /**
     * 解码图像的时候用到的Option
     */
    private com.bumptech.glide.request.target.AppWidgetTarget bitmapOptions;
    /**
     * 指定缩放的大小
     */
    private com.bumptech.glide.request.animation.ViewPropertyAnimation.Animator sizer;
    /**
     * 指定缩略图(Thumbnail)的大小
     */
    private Integer thumbnailSize;
    /**
     * 加载图片的优先级
     */
    private LoadPriority priority;
    /**
     * 是否跳过磁盘缓存
     *
     * @Default false
     */
    private boolean skipDiskCache;
    /**
     * 是否在内存中缓存
     *
     * @Default false
     */
    private boolean memoryCache;
    /**
     * 是否不从网络中拉取数据
     *
     * @Default false
     */
    private boolean onlyRetrieveFromCache;
    /**
     * 禁止动画渐变
     *
     * @Default false
     */
    private boolean dontAnimate;
    /**
     * 是否不保存缓存
     *
     * @Default false
     */
    private boolean noCacheStore;
    /**
     * {@link Bitmap.CompressFormat#JPEG}类型图像的品质
     */
    private int quality;
    /**
     * 图片缓存的key
     */
    private String cacheKey;

    /**
     * Copies each builder field into this config, so changes made to the builder after build()
     * don't reach configs already built. Object fields such as the targets and the transform are
     * copied as references, so those objects are shared with the builder.
     */
    private ImageLoadConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.circle = builder.circle;
        this.placeholderRes = builder.placeholderRes;
        this.transform = builder.transform;
        // Replaces the field's own initializer of 0 with the builder's value, which itself
        // defaults to 0.
        this.errorRes = builder.errorRes;
        this.crossFade = builder.crossFade;
        this.centerCrop = builder.centerCrop;
        this.preload = builder.preload;
        // diskCache and priority end up null here only if the builder was given null; an untouched
        // builder passes ALL and HIGH.
        this.diskCache = builder.diskCache;
        this.thumbnail = builder.thumbnail;
        this.url = builder.url;
        this.target = builder.target;
        this.viewTarget = builder.viewTarget;
        this.transition = builder.transition;
        this.bitmapOptions = builder.bitmapOptions;
        this.thumbnailSize = builder.thumbnailSize;
        this.sizer = builder.sizer;
        priority = builder.priority;
        skipDiskCache = builder.skipDiskCache;
        memoryCache = builder.memoryCache;
        onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        dontAnimate = builder.dontAnimate;
        noCacheStore = builder.noCacheStore;
        quality = builder.quality;
        cacheKey = builder.cacheKey;
    }


    /**
     * Returns a new Builder loaded with every field of config, the reverse of the constructor's
     * copy; a null config throws NullPointerException at the first read. Example: a config built
     * with setWidth(100) can be passed here, given setWidth(200) and built again, giving a second
     * config with width 200 while the first keeps 100.
     */
    public static Builder toBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        // Writes the builder's private fields directly, which the enclosing class may do for its
        // nested class; this is also how fields with no public setter, such as url or circle, are
        // carried over.
        builder.width = config.width;
        builder.height = config.height;
        builder.circle = config.circle;
        builder.placeholderRes = config.placeholderRes;
        builder.transform = config.transform;
        builder.errorRes = config.errorRes;
        builder.crossFade = config.crossFade;
        builder.centerCrop = config.centerCrop;
        builder.preload = config.preload;
        builder.diskCache = config.diskCache;
        builder.thumbnail = config.thumbnail;
        builder.url = config.url;
        // The target and view target are copied as references, so the new builder and the old
        // config point at the same target objects.
        builder.target = config.target;
        builder.viewTarget = config.viewTarget;
        builder.transition = config.transition;
        builder.bitmapOptions = config.bitmapOptions;
        builder.thumbnailSize = config.thumbnailSize;
        builder.sizer = config.sizer;
        builder.priority = config.priority;
        builder.memoryCache = config.memoryCache;
        builder.onlyRetrieveFromCache = config.onlyRetrieveFromCache;
        builder.dontAnimate = config.dontAnimate;
        builder.skipDiskCache = config.skipDiskCache;
        builder.noCacheStore = config.noCacheStore;
        builder.quality = config.quality;
        builder.cacheKey = config.cacheKey;
        return builder;
    }

    /**
     * Accumulates settings through chained setters, each of which returns this; any field left
     * alone keeps the initializer value below, and those values become the config's defaults.
     */
    public static class Builder {
        /**
         * 加载图片的宽度
         */
        private Integer width;
        /**
         * 加载图片的高度
         */
        private Integer height;
        /**
         * 是否加载为圆形图片
         */
        private boolean circle;
        /**
         * 加载过程中的占位图
         */
        private int placeholderRes;
        /**
         * 图片的变换
         */
        private ImageTransform transform;
        /**
         * 加载失败的资源
         */
        private int errorRes = 0;
        /**
         * 是否渐变显示
         */
        private boolean crossFade;
        /**
         * 是否中心裁剪
         */
        private boolean centerCrop;
        /**
         * 是否仅仅下载图片
         */
        private boolean preload;
        /**
         * 缓存策略
         *
         * @Default ALL
         */
        private DiskCache diskCache = DiskCache.ALL;
        /**
         * 缩略图的倍数
         *
         * @Default 0.0f
         */
        private float thumbnail;
        /**
         * 图片的url地址
         */
        private String url;
        /**
         * 如果图像不是给定一个Target来加载到View中去，则自己需要指定
         */
        private SimpleTarget<Bitmap> target;
        /**
         * 如果某些图像是被加载到View中去，则自己需要指定
         */
        private ViewTarget<? extends View, com.bumptech.glide.load.resource.drawable.GlideDrawable> viewTarget;
        /**
         * 加载到VIew的时候动画处理
         */
        private PreloadTarget transition;
        /**
         * 解码图像的时候用到的Option
         */
        private com.bumptech.glide.request.target.AppWidgetTarget bitmapOptions;
        /**
         * 指定缩放的大小
         */
        private com.bumptech.glide.request.animation.ViewPropertyAnimation.Animator sizer;
        /**
         * 指定缩略图(Thumbnail)的大小
         */
        private Integer thumbnailSize;
        /**
         * 加载图片的优先级
         *
         * @Default HIGH
         */
        private LoadPriority priority = LoadPriority.HIGH;
        /**
         * 是否跳过磁盘缓存
         *
         * @Default false
         */
        private boolean skipDiskCache;
        /**
         * 是否在内存中缓存
         *
         * @Default false
         */
        private boolean memoryCache;
        /**
         * 是否不从网络中拉取数据
         *
         * @Default false
         */
        private boolean onlyRetrieveFromCache;
        /**
         * 禁止动画渐变
         *
         * @Default false
         */
        private boolean dontAnimate;
        /**
         * 是否不保存缓存
         *
         * @Default false
         */
        private boolean noCacheStore;
        /**
         * {@link Bitmap.CompressFormat#JPEG}类型图像的品质
         */
        private int quality = 90;
        /**
         * 自定义缓存key
         *
         * @Default null
         */
        private String cacheKey;

        /**
         * 设置错误资源
         *
         * @param errorRes
         */
        public Builder setErrorRes(int errorRes) {
            // Stored as given; 0 is also the value used when this setter is never called.
            this.errorRes = errorRes;
            return this;
        }

        /**
         * 设置缓存策略
         *
         * @param diskCache
         */
        public Builder setDiskCache(DiskCache diskCache) {
            // Replaces the ALL default; a null argument is stored as null and passed on to the
            // built config unchanged.
            this.diskCache = diskCache;
            return this;
        }

        /**
         * 设置优先级
         *
         * @param priority
         */
        public Builder setPriority(LoadPriority priority) {
            // Replaces the HIGH default; null is stored unchanged, just as in setDiskCache.
            this.priority = priority;
            return this;
        }

        /**
         * 设置宽度
         *
         * @param widht
         */
        public Builder setWidth(Integer widht) {
            // The width is a boxed Integer, so null can be stored to leave it unset, which stays
            // distinct from a width of 0.
            this.width = widht;
            return this;
        }

        /**
         * 设置中心裁剪
         *
         * @param centerCrop
         */
        public Builder setCenterCrop(boolean centerCrop) {
            // Only records the flag; nothing here checks it against circle or the other shape
            // settings.
            this.centerCrop = centerCrop;
            return this;
        }

        /**
         * Can be called more than once; each call creates a separate config from the builder's
         * current state, and the builder stays usable afterwards.
         */
        public ImageLoadConfig build() {
            // The constructor reads every field at this moment, so setters called later on the
            // same builder affect only later builds.
            return new ImageLoadConfig(this);
        }

        /**
         * 设置高度
         *
         * @param height
         */
        public Builder setHeight(Integer height) {
            // Like setWidth, accepts null, which is also the value when the height is never set.
            this.height = height;
            return this;
        }

        /**
         * 设置是否仅仅预加载
         *
         * @param isPreload
         */
        public Builder setPreload(boolean isPreload) {
            // Stored as a plain flag that defaults to false; it is copied to the config and back
            // by toBuilder like every other field.
            this.preload = isPreload;
            return this;
        }

        /**
         * 设置是否在内存中缓存
         *
         * @param memoryCache
         */
        public Builder setMemoryCache(boolean memoryCache) {
            // Defaults to false when not called; the value is stored separately from the disk
            // cache settings.
            this.memoryCache = memoryCache;
            return this;
        }

        /**
         * 设置是否跳过磁盘缓存
         *
         * @param skipDiskCache
         */
        public Builder setSkipDiskCache(boolean skipDiskCache) {
            // Defaults to false and is kept apart from diskCache, so both the flag and the chosen
            // strategy are stored and copied.
            this.skipDiskCache = skipDiskCache;
            return this;
        }

    }

}

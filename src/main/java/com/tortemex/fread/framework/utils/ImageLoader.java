/*
 * Static helpers that start Glide loads into ImageViews or into a bitmap callback. Most methods
 * chain a request from Glide.with on the view's context: the source, then CenterCrop followed by
 * SelectiveCornersTransformation for rounded corners, placeholder and error drawables, and a disk
 * cache strategy. The three reporting loaders, loadImageWithStats, loadImageWithDualStats and
 * loadImageWithCropStyle, attach a RequestListener. Once an image is ready, it pulls id, type and
 * chapter from a separate url and sends an exposure event through AnalyticsReporter.
 * loadImageWithOptions and loadImageWithCropOptions guard against a null view, a destroyed
 * Activity and a background thread; loadImageWithFade and loadImageDefault forward to
 * loadImageWithOptions.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.melrevia.common.util.BlurTransformation;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.widget.SelectiveCornersTransformation;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Callback for loading a bitmap
     */
    public interface ImageLoadCallback {
        /**
         * loadBitmap passes the decoded bitmap through unchanged.
         */
        void onSuccess(Bitmap blurBitmap);
        /**
         * Called when the source is null or Glide fails to load it.
         */
        void onFailure();
    }

    /**
     * Shared load settings built through ImageLoadConfig.Builder: this set skips the memory cache,
     * caches results on disk and uses normal priority.
     */
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    /**
     * Same settings as defaultConfig plus withAnimate(true).
     */
    public static ImageLoadConfig cropCircleConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withAnimate(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    /**
     * Same settings as defaultConfig plus withCenterCrop(true).
     */
    public static ImageLoadConfig centerCropConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withCenterCrop(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    /**
     * Delivers the decoded bitmap to a callback instead of a view. callback may be null, in which
     * case the load still runs but nothing is notified.
     */
    public static void loadBitmap(Context context,
                                        Object source,
                                        ImageLoadCallback callback) {
        // A null source fails at once, synchronously, without touching Glide.
        if (source == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            // Decodes as a Bitmap with disk caching turned off, so each call reads the source
            // again. Glide.with ties the request to the lifecycle of context.
            Glide
                    .with(context)
                    .load(source)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate().into(new SimpleTarget<Bitmap>() {
                // A SimpleTarget built without a size asks Glide for the image at its original
                // dimensions.
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Lets SimpleTarget run its default failure handling before the callback is
                    // told.
                    super.onLoadFailed(e, errorDrawable);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            });
        }
    }

    /**
     * @param view 需要加载图片的view
     * @param url 图片路径
     */
    public static void loadImage(final ImageView view, String url) {
        // Uses the same bundled drawable as the placeholder while loading and as the error image;
        // Glide sizes the image from the view.
        Glide.with(view.getContext())
                .load(url)
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(view);
    }

    /**
     * 加载圆角的正常图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadRoundedImage(final ImageView view, String path, int rounded) {
        // CenterCrop runs first, so the corners are cut on the cropped bitmap that fills the view
        // rather than on the raw source. rounded is the radius in pixels.
        Glide.with(view.getContext())
                .load(path)
                .transform(new BitmapTransformation[]{
                        new CenterCrop(view.getContext()),
                        new SelectiveCornersTransformation(view.getContext(), rounded)})
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(view);
    }

    /**
     * Like loadRoundedImage, but forces a Bitmap request with asBitmap and takes the placeholder
     * and error drawable from drawableId.
     */
    public static void loadTransformedImage(final ImageView view, String url, int rounded, int drawableId) {
        Glide.with(view.getContext())
                .load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{
                        new CenterCrop(view.getContext()),
                        new SelectiveCornersTransformation(view.getContext(), rounded)})
                .placeholder(drawableId)
                .error(drawableId)
                .into(view);
    }

    /**
     * 加载图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithStats(final ImageView view, final String path, int rounded, int drawableId, final String eventName, final String url) {
        // path is what gets loaded; url only feeds the analytics parameters, and the two may
        // differ.
        Glide.with(view.getContext())
                .load(path)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                                // 图片成功显示到页面后，展示埋点
                                String bookId = "";
                                String chapterId = "";
                                String type = "";
                                // getQueryParameter throws for non-hierarchical URIs, so parsing
                                // is wrapped. A failure on the first lookup leaves all three
                                // fields at "".
                                try {
                                    if (!TextUtils.isEmpty(url)) {
                                        Uri uri = Uri.parse(url);
                                        // For a url whose query is id=12&type=3, this yields
                                        // bookid "12", type "3" and chapter null, since a missing
                                        // parameter reads as null rather than "".
                                        bookId = uri.getQueryParameter("id");

                                        try {
                                            type = uri.getQueryParameter("type");
                                            try {
                                                chapterId = uri.getQueryParameter("chapter");
                                            } catch (Exception ex) {
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                } catch (Exception e) {

                                }
                                // A fresh map is built for every callback.
                                Map<String, String> parameters = new HashMap<>();
                                parameters.put("bookid", bookId);
                                // The "url" key carries path, the loaded image, not the url
                                // argument parsed above.
                                parameters.put("url", path);
                                parameters.put("chapter", chapterId);
                                parameters.put("type", type);

                                // this is the anonymous RequestListener. Each successful load
                                // reports one exposure, whether the image came from the network or
                                // a cache.
                                AnalyticsReporter.reportExpose(this, eventName, parameters);

                                // Returning false passes the resource on, so Glide still sets it
                                // into the view.
                                return false;
                    }
                })
                .transform(new BitmapTransformation[]{
                        new CenterCrop(view.getContext()),
                        new SelectiveCornersTransformation(view.getContext(), rounded)})
                .placeholder(drawableId)
                .error(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .crossFade()
                .into(view);
    }


    /**
     * 加载图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithDualStats(final ImageView view, final String path, int rounded, int drawableId, final String eventName, final String subEventName, final String url) {
        // Same as loadImageWithStats, but reports one parameter map under two event names,
        // eventName first and then subEventName.
        Glide.with(view.getContext())
                .load(path)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        // 图片成功显示到页面后，展示埋点
                        String bookId = "";
                        String chapterId = "";
                        String type = "";
                        // Same parsing as loadImageWithStats: an empty url, or a URI that throws
                        // on the first lookup, leaves every field at "".
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                bookId = uri.getQueryParameter("id");

                                try {
                                    type = uri.getQueryParameter("type");
                                    try {
                                        chapterId = uri.getQueryParameter("chapter");
                                    } catch (Exception ex) {
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception e) {

                        }
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("bookid", bookId);
                        parameters.put("url", path);
                        parameters.put("chapter", chapterId);
                        parameters.put("type", type);

                        AnalyticsReporter.reportExpose(this, eventName, parameters);
                        // The same map instance goes to both calls.
                        AnalyticsReporter.reportExpose(this, subEventName, parameters);

                        return false;
                    }
                })
                .transform(new BitmapTransformation[]{
                        new CenterCrop(view.getContext()),
                        new SelectiveCornersTransformation(view.getContext(), rounded)})
                .placeholder(drawableId)
                .error(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .crossFade()
                .into(view);
    }

    /**
     * 加载图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithCropStyle(final ImageView view, final String path,
                                              int rounded, int placeholder,
                                              final String eventName, final String url,
                                              boolean topLeft, boolean topRight,
                                              boolean bottomLeft, boolean bottomRight) {
        // The corner transformation is built before the request so the four flags can pick which
        // corners get the radius. placeholder also serves as the error drawable.
        SelectiveCornersTransformation corner = new SelectiveCornersTransformation(view.getContext(), rounded);
        corner.setCornersToRound(topLeft, topRight, bottomLeft, bottomRight);
        // As in loadImageWithStats, path is loaded and url only feeds the exposure parameters.
        Glide.with(view.getContext())
                .load(path)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        // 图片成功显示到页面后，展示埋点
                        String bookId = "";
                        String chapterId = "";
                        String type = "";
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                bookId = uri.getQueryParameter("id");

                                try {
                                    type = uri.getQueryParameter("type");
                                    try {
                                        chapterId = uri.getQueryParameter("chapter");
                                    } catch (Exception ex) {
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception e) {

                        }
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("bookid", bookId);
                        parameters.put("url", path);
                        parameters.put("chapter", chapterId);
                        parameters.put("type", type);

                        // One exposure event per successful load, with the same parameters as
                        // loadImageWithStats.
                        AnalyticsReporter.reportExpose(this, eventName, parameters);
                        return false;
                    }
                })
                .transform(new BitmapTransformation[]{
                        new CenterCrop(view.getContext()), corner})
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .crossFade()
                .into(view);
    }

    /**
     * 加载正常的图片，支持透明闪烁效果
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param isCrossFade  是否开启渐变效果
     * @param drawableId 占位符id
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithFade(final ImageView view, final String path,
                                         boolean isCrossFade,int drawableId, int rounded) {

        // Forwards drawableId as both the placeholder and the error drawable.
        loadImageWithOptions(view, path, isCrossFade, drawableId, drawableId, rounded);
    }

    /**
     * 加载图片工具方法，供封装使用
     * @param view   view
     * @param path   图片路径
     * @param isCrossFade  是否开启渐变效果
     * @param placeholder  占位图
     * @param errorDrawableId 错误图片
     * @param rounded  圆角
     */
    public static void loadImageWithOptions(final ImageView view, final String path,
                                            final boolean isCrossFade,
                                            final int placeholder,
                                            final int errorDrawableId,
                                            final int rounded) {
        // Returns silently on a null view, since every step below needs its context.
        final Context context;
        if(view != null){
            context = view.getContext();
        }else{
            return;
        }

        // Glide rejects loads for a destroyed Activity with an exception, so such calls are
        // dropped here.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // The load is skipped when the activity is destroyed.
            if (activity.isDestroyed()) {
                return;
            }
        }

        // Off the main thread the method does nothing at all; Glide must set images into views on
        // the main thread.
        if (Util.isOnMainThread()) {
            DrawableTypeRequest<String> builder = Glide.with(context).load(path);
            // Rounding, and with it CenterCrop, applies only for a positive radius; 0 or less
            // leaves the image uncropped. When rounding applies, all four corners are rounded.
            if (rounded > 0) {
                SelectiveCornersTransformation transformation = new SelectiveCornersTransformation(context, rounded);
                transformation.setCornersToRound(true, true, true, true);
                builder.transform(new BitmapTransformation[]{
                        new CenterCrop(context), transformation});
            }

            // A resource id of 0 means none, so no placeholder or error drawable is set for it.
            if (placeholder != 0) {
                builder.placeholder(placeholder);
            }
            if (errorDrawableId != 0) {
                builder.error(errorDrawableId);
            }
            // Both branches cache source and result on disk and call crossFade. isCrossFade only
            // adds thumbnail(0.1f), which first loads a version at a tenth of the target size.
            if (isCrossFade) {
                builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .crossFade()
                        .into(view);
            } else {
                builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .crossFade()
                        .into(view);
            }
        }
    }

    /**
     * 加载图片工具方法，供封装使用
     * @param view   view
     * @param path   图片路径
     * @param isCrossFade  是否开启渐变效果
     * @param drawableId  占位图
     * @param rounded  圆角
     */
    public static void loadImageWithCropOptions(final ImageView view, final String path,
                                            final boolean isCrossFade,
                                            final int drawableId,
                                            int rounded,
                                            boolean topLeft, boolean topRight,
                                            boolean bottomLeft, boolean bottomRight) {
        // Same guards and request as loadImageWithOptions, except that the corner flags choose
        // which corners round and drawableId serves as both the placeholder and the error
        // drawable.
        final Context context;
        if (view != null) {
            context = view.getContext();
        } else {
            return;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return;
            }
        }

        if (Util.isOnMainThread()) {
            DrawableTypeRequest<String> builder = Glide.with(context).load(path);
            if (rounded > 0) {
                SelectiveCornersTransformation transformation = new SelectiveCornersTransformation(context, rounded);
                transformation.setCornersToRound(topLeft, topRight, bottomLeft, bottomRight);
                builder.transform(new BitmapTransformation[]{
                        new CenterCrop(context), transformation});
            }

            if (drawableId != 0) {
                builder.placeholder(drawableId);
            }
            if (drawableId != 0) {
                builder.error(drawableId);
            }
            if (isCrossFade) {
                builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .crossFade()
                        .into(view);
            } else {
                builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .crossFade()
                        .into(view);
            }
        }
    }

    /**
     * Load blur-picture
     *  @param path url
     * @param view 加载至view
     * @param placeholder 占位图
     */
    public static void loadBlurImage(final String path, final ImageView view, int placeholder) {
        // Blurs the whole image with BlurTransformation and shows placeholder while loading; no
        // error drawable is set.
        Glide.with(view.getContext()).load(path).placeholder(placeholder)
                .transform(new BitmapTransformation[]{new BlurTransformation(view.getContext())})
                .into(view);

    }

    public static void loadBackgroundImage(final ImageView view, final String path, int resId) {
        // The background resource is set first and stays behind the loaded image, showing through
        // transparent areas or while no image is present.
        view.setBackgroundResource(resId);
        Glide.with(view.getContext())
                .load(path)
                .into(view);
    }

    public static void loadImageDefault(final ImageView view, final String path, int placeholder, int errorDrawableId) {
        // Passes isCrossFade true and a radius of 0, so the image gets the thumbnail pass but no
        // crop or rounding.
        loadImageWithOptions(view, path, true, placeholder, errorDrawableId, 0);
    }
}

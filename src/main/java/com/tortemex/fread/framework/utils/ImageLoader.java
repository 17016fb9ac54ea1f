package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevia.common.util.BlurTransformation;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.widget.RoundedCornersTransformation2;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Callback for loading a bitmap
     */
    public interface ImageLoadCallback {
        void onSuccess(Bitmap blurBitmap);
        void onFailure();
    }

    /**
     * The width and height are given a drawable resource id, not a pixel size.
     */
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    public static ImageLoadConfig cropCircleConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withAnimate(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    public static ImageLoadConfig centerCropConfig = new ImageLoadConfig.Builder()
            .withFlags(0)
            .withSkipMemoryCache(true)
            .withCenterCrop(true)
            .withWidth(R.mipmap.fy_history_item_bg)
            .withHeight(R.mipmap.fy_history_item_bg)
            .withDiskCache(ImageLoadConfig.DiskCache.RESULT)
            .withPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    public static void loadBitmap(Context context,
                                        Object source,
                                        ImageLoadCallback callback) {
        // A null source fails immediately and never starts a load.
        if (source == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            g_2
                    .b(context)
                    .a(source)
                    .l()
                    .a(DiskCacheStrategy.NONE)
                    .c().a(new com.bumptech.glide.request.b.i<Bitmap>() {
                @Override
                public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> glideAnimation) {
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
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
        // The same drawable is used as both placeholder and error image.
        g_2.b(view.getContext())
                .a(url)
                .a(R.mipmap.fy_history_item_bg)
                .b(R.mipmap.fy_history_item_bg)
                .a(view);
    }

    /**
     * 加载圆角的正常图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadRoundedImage(final ImageView view, String path, int rounded) {
        g_2.b(view.getContext())
                .a(path)
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(view.getContext()),
                        new RoundedCornersTransformation2(view.getContext(), rounded)})
                .a(R.mipmap.fy_history_item_bg)
                .b(R.mipmap.fy_history_item_bg)
                .a(view);
    }

    public static void loadTransformedImage(final ImageView view, String url, int rounded, int drawableId) {
        g_2.b(view.getContext())
                .a(url)
                .l()
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(view.getContext()),
                        new RoundedCornersTransformation2(view.getContext(), rounded)})
                .a(drawableId)
                .b(drawableId)
                .a(view);
    }

    /**
     * 加载图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithStats(final ImageView view, final String path, int rounded, int drawableId, final String eventName, final String url) {
        g_2.b(view.getContext())
                .a(path)
                .a(new com.bumptech.glide.request.e() {
                    @Override
                    public boolean a(Exception e, Object model, com.bumptech.glide.request.b.l target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, com.bumptech.glide.request.b.l target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                                // 图片成功显示到页面后，展示埋点
                                String bookId = "";
                                String chapterId = "";
                                String type = "";
                                try {
                                    if (!TextUtils.isEmpty(url)) {
                                        Uri uri = Uri.parse(url);
                                        // getQueryParameter returns null for absent keys, so the
                                        // map can hold null values.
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
                                // The loaded image path is reported, not the page url.
                                parameters.put("url", path);
                                parameters.put("chapter", chapterId);
                                parameters.put("type", type);

                                // The listener itself is passed as the reporting context.
                                AnalyticsReporter.reportExpose(this, eventName, parameters);

                                // Returning false lets Glide still set the image on the view.
                                return false;
                    }
                })
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(view.getContext()),
                        new RoundedCornersTransformation2(view.getContext(), rounded)})
                .a(drawableId)
                .b(drawableId)
                .a(DiskCacheStrategy.ALL)
                .c()
                .d()
                .a(view);
    }


    /**
     * 加载图片
     * @param view    需要加载图片的view
     * @param path     图片路径
     * @param rounded  圆角弧度（px）
     */
    public static void loadImageWithDualStats(final ImageView view, final String path, int rounded, int drawableId, final String eventName, final String subEventName, final String url) {
        g_2.b(view.getContext())
                .a(path)
                .a(new com.bumptech.glide.request.e() {
                    @Override
                    public boolean a(Exception e, Object model, com.bumptech.glide.request.b.l target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, com.bumptech.glide.request.b.l target,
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

                        AnalyticsReporter.reportExpose(this, eventName, parameters);
                        // The same parameters are reported once under each of the two event names.
                        AnalyticsReporter.reportExpose(this, subEventName, parameters);

                        return false;
                    }
                })
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(view.getContext()),
                        new RoundedCornersTransformation2(view.getContext(), rounded)})
                .a(drawableId)
                .b(drawableId)
                .a(DiskCacheStrategy.ALL)
                .c()
                .d()
                .a(view);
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
        RoundedCornersTransformation2 corner = new RoundedCornersTransformation2(view.getContext(), rounded);
        // The corner flags are applied before the transformation is passed to the builder.
        corner.setCornersToRound(topLeft, topRight, bottomLeft, bottomRight);
        g_2.b(view.getContext())
                .a(path)
                .a(new com.bumptech.glide.request.e() {
                    @Override
                    public boolean a(Exception e, Object model, com.bumptech.glide.request.b.l target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, com.bumptech.glide.request.b.l target,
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

                        AnalyticsReporter.reportExpose(this, eventName, parameters);
                        return false;
                    }
                })
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(view.getContext()), corner})
                .a(placeholder)
                .b(placeholder)
                .a(DiskCacheStrategy.ALL)
                .c()
                .d()
                .a(view);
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

        // One drawable serves as both placeholder and error image.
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
        final Context context;
        if(view != null){
            context = view.getContext();
        }else{
            return;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // The load is skipped only when the activity is both finishing and destroyed.
            if (activity.isFinishing() && activity.isDestroyed()) {
                return;
            }
        }

        // Nothing is loaded unless this check passes, and the call returns silently.
        if (com.bumptech.glide.g.h.c()) {
            d_2<String> builder = g_2.b(context).a(path);
            // A rounded value of 0 or less skips both the crop and the rounding transformations.
            if (rounded > 0) {
                RoundedCornersTransformation2 transformation = new RoundedCornersTransformation2(context, rounded);
                transformation.setCornersToRound(true, true, true, true);
                builder.a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(context), transformation});
            }

            // A resource id of 0 means none, so no placeholder or error drawable is set.
            if (placeholder != 0) {
                builder.a(placeholder);
            }
            if (errorDrawableId != 0) {
                builder.b(errorDrawableId);
            }
            if (isCrossFade) {
                builder.a(DiskCacheStrategy.ALL)
                        .a(0.1f)
                        .c()
                        .d()
                        .a(view);
            } else {
                builder.a(DiskCacheStrategy.ALL)
                        .c()
                        .d()
                        .a(view);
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
        final Context context;
        if (view != null) {
            context = view.getContext();
        } else {
            return;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing() && activity.isDestroyed()) {
                return;
            }
        }

        // When this check fails, nothing is loaded, with no callback or error.
        if (com.bumptech.glide.g.h.c()) {
            d_2<String> builder = g_2.b(context).a(path);
            if (rounded > 0) {
                RoundedCornersTransformation2 transformation = new RoundedCornersTransformation2(context, rounded);
                transformation.setCornersToRound(topLeft, topRight, bottomLeft, bottomRight);
                builder.a(new com.bumptech.glide.load.resource.bitmap.d[]{
                        new com.bumptech.glide.load.resource.bitmap.e(context), transformation});
            }

            // A single id serves as both placeholder and error drawable, and both are set only if
            // it is non-zero.
            if (drawableId != 0) {
                builder.a(drawableId);
            }
            if (drawableId != 0) {
                builder.b(drawableId);
            }
            if (isCrossFade) {
                builder.a(DiskCacheStrategy.ALL)
                        .a(0.1f)
                        .c()
                        .d()
                        .a(view);
            } else {
                builder.a(DiskCacheStrategy.ALL)
                        .c()
                        .d()
                        .a(view);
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
        // Only blur is applied, with no crop and no error drawable.
        g_2.b(view.getContext()).a(path).a(placeholder)
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{new BlurTransformation(view.getContext())})
                .a(view);

    }

    public static void loadBackgroundImage(final ImageView view, final String path, int resId) {
        // The background stays behind the loaded image and is never cleared by this method.
        view.setBackgroundResource(resId);
        g_2.b(view.getContext())
                .a(path)
                .a(view);
    }

    public static void loadImageDefault(final ImageView view, final String path, int placeholder, int errorDrawableId) {
        // Cross-fade is on and rounded is 0, so no rounding is applied.
        loadImageWithOptions(view, path, true, placeholder, errorDrawableId, 0);
    }
}

/*
 * Static view helpers on top of PermissionUtils: hiding the soft keyboard, asking for camera
 * permission, and three Glide loaders. loadHistoryImage fixes the width at 180dp and takes the
 * height from the image's aspect ratio. loadStoryImage fits the image inside a maximum box and
 * writes the fitted size back into its FYBaseImageBean. It uses a result only while the view's tag
 * still equals the url, so callers must set that tag before calling it.
 */
package com.talnoria.tapRead.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.PermissionUtils;
import com.talnoria.tapRead.model.FYBaseImageBean;

import java.util.concurrent.Executors;

public class ViewUtils extends PermissionUtils {

    /**
     *  隐藏软键盘
     */
    public static void hideKeyboard(Context context, final EditText view) {
        // Uses the EditText's window token. HIDE_NOT_ALWAYS leaves a keyboard that the user
        // explicitly opened on screen.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 调用hideSoftInputFromWindow方法隐藏软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     *  请求摄像头权限
     */
    public static boolean requestCameraPermission(final Activity activity) {
        // Returns true only when the camera can be used now: below API 23, or when permission is
        // already granted. Otherwise it starts the request and returns false at once; the answer
        // arrives later through the activity with request code 1000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions is called from doInBackground on a new cached thread pool;
                // the inner SDK check repeats the outer one, and onPostExecute does nothing.
                AsyncTask<String, Integer, Object> task = new AsyncTask<String, Integer, Object>() {
                    @Override
                    protected Object doInBackground(String... params) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestPermissions(new String[]{
                                    Manifest.permission.CAMERA}, 1000);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                    }
                };
                task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     *  加载历史图片
     */
    public static void loadHistoryImage(ImageView imageView, String url) {
        // Before loading, the width is fixed at 180dp and the background drawable is shown, so the
        // slot has a size while Glide fetches.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = CommonUtils.dp2px(180.0F);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(imageView.getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_history_item_bg));
        // A SimpleTarget is used instead of into(imageView) so that the layout size can be set
        // from the image's own size.
        Glide.with(imageView.getContext()).load(url)
                .dontAnimate()
                .placeholder(com.tortemex.android.common.R.mipmap.fy_history_item_bg)
                .error(com.tortemex.android.common.R.mipmap.fy_history_item_bg)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        float w = (resource.getIntrinsicWidth());
                        float h = (resource.getIntrinsicHeight());
                        float maxW = CommonUtils.dp2px(180.0F);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = (int) (maxW);
                        // Width stays at maxW and height keeps the aspect ratio: a 360x540 image
                        // with maxW 540px gives 540/(360/540) = 810px.
                        params.height = (int) (h / (w / maxW));
                        imageView.setLayoutParams(params);
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     *  加载占位图片
     */
    public static void loadPlaceholderImage(ImageView imageView, String url, int id) {
        // The same resource id serves as placeholder and error image, and Glide sizes the image to
        // the view.
        Glide.with(imageView.getContext()).load(url)
                .placeholder(id)
                .error(id)
                .into(imageView);
    }

    /**
     *  加载故事图片
     */
    public static void loadStoryImage(ImageView imageView, String url, final FYBaseImageBean bean) {
        // Starts from the size stored on bean (the 100x150dp default or the last fitted size) and
        // clears the old drawable, so a reused view shows only the background while loading.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = bean.width;
        params.height = bean.height;
        imageView.setLayoutParams(params);
        imageView.setBackground(imageView.getContext().getResources().getDrawable(com.talnoria.tapRead.R.drawable.fy_story_img_bg));
        imageView.setImageDrawable(null);
        Glide.with(imageView.getContext()).load(url)
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // 视图的tag已不是当前url时不处理
                        if (imageView.getTag() == null || !imageView.getTag().equals(url))
                            return;
                        // Fits the image into maxW by maxH. With a 600x400px box, a 300x400 image
                        // (factor 0.75 < 1.5) becomes 300x400 with height as the limit, and a
                        // 1200x300 image (factor 4) becomes 600x150. Smaller images are enlarged
                        // to fill the box the same way.
                        float w = (resource.getIntrinsicWidth());
                        float h = (resource.getIntrinsicHeight());
                        float maxW = imageView.getContext().getResources().getDimension(com.talnoria.tapRead.R.dimen.tap_story_max_w_size);
                        float maxH = imageView.getContext().getResources().getDimension(com.talnoria.tapRead.R.dimen.tap_story_max_h_size);
                        float factor = w / h;
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        if (maxW / maxH > factor) {
                            params.width = (int) (maxH * factor);
                            params.height = (int) (maxH);
                        } else {
                            params.width = (int) (maxW);
                            params.height = (int) (maxW / factor);
                        }
                        imageView.setLayoutParams(params);
                        // Writing the fitted size back lets the next call with this bean reserve
                        // the final size before the image arrives.
                        bean.width = params.width;
                        bean.height = params.height;
                        imageView.setImageDrawable(resource);
                    }
                });
    }

}

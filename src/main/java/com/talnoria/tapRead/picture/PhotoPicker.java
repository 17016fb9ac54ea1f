/*
 * Gets an image for an Activity, either from the camera or from the gallery, and can run it
 * through the system crop screen first. It then saves the image as a JPEG and reports the saved
 * path, or an error message, to a PictureCallback. startCamera and startPick launch activities for
 * a result with their own request codes. The host Activity has to pass its onActivityResult calls
 * to this class so the matching branch runs. imageUri and originalUri are set when a capture or
 * pick starts and are read when the result comes back, so the same instance has to live through
 * that round trip. When cropping is on, camera and gallery results go to the crop activity first,
 * and only the crop result reaches the listener.
 */
package com.talnoria.tapRead.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.util.BitmapUtils;
import com.talnoria.tapRead.util.UriResolver;
import com.tortemex.fread.framework.FrameworkApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {
    public Activity activity;
    private PictureCallback listener;
    /**
     * The URI the next step reads: the capture target (a FileProvider URI on API 24+), the image
     * picked from the gallery, and the input given to the crop intent.
     */
    private Uri imageUri;
    /**
     * Set only on API 24+. It keeps the caller's capture URI so the camera branch without cropping
     * can resolve a file path instead of the FileProvider URI.
     */
    private Uri originalUri;      // 原图

    /**
     * onActivityResult switches on these request codes to decide which stage just finished.
     */
    private static final int REQ_CODE_CAMERA = 1001;
    private static final int REQ_CODE_PICK = 1002;
    private static final int REQ_CODE_CROP = 1003;

    /**
     * Defaults to true, so unless setCropEnabled(false) is called, both camera and gallery results
     * go through cropping first.
     */
    private boolean cropEnabled = true;

    public PhotoPicker(PictureCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * The base name is fixed, so every saveBitmap call writes to the same pic.jpg and overwrites
     * the image saved before.
     */
    private static String getFileBaseName() {
        String name = "pic";
        return name;
    }

    /**
     * 构建裁剪 Intent
     * @param uri 源文件路径
     * @return Intent
     */
    protected Intent buildCropIntent(Uri uri, int wPX, int HPX) {
        // aspectX and aspectY of 1 force a square crop. outputX and outputY set the pixel size,
        // which onActivityResult always sets to 200x200. return-data puts the cropped Bitmap in
        // the result's "data" extra, which the REQ_CODE_CROP branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 调用系统裁剪
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", wPX);
        intent.putExtra("outputY", HPX);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);

        // From API 24 the source can be a FileProvider content URI, so the crop app is given read
        // permission on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * 构建拍照 Intent
     * @param uri 输出文件路径
     * @return Intent
     */
    protected Intent buildCaptureIntent(Uri uri, File file) {
        imageUri = uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = CommonUtils.getPackageName() + ".fileprovider";
            imageUri = FileProvider.getUriForFile(activity, authority, file);
            originalUri = uri;
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to this URI instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    /**
     * 存储 bitmap 到指定文件
     * @param bitmap bitmap
     * @return String path of store file
     */
    public String saveBitmap(Bitmap bitmap) {
        String dir = null;
        // Uses a fixed external path when storage is mounted, and the app's private files
        // directory otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = "/sdcard/exampleapp/pic/";
        } else {
            dir = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/exampleapp/pic/";
        }
        FileOutputStream fOut = null;
        File file = null;
        try {
            file = new File(dir + getFileBaseName() + ".jpg");
            if (file.exists()) {
            } else {
                file.delete();
            }
            // Creates the missing parent directories and an empty file. If this fails, the
            // IOException is caught below.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();

            }
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. Any IOException in this block makes the
            // method return null, and callers turn that into an error callback.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 构建拾取 Intent
     * @param uri 源文件路径
     * @return Intent
     */
    protected Intent buildPickIntent(Uri uri, File file) {
        // The gallery decides which image is used. imageUri holds the given uri only until
        // onActivityResult replaces it with data.getData().
        imageUri = uri;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);	//打开本地图库
        intent.setType("image/*");
        return intent;
    }

    /**
     * 启动相机拍照
     * @param uri 输出文件路径
     */
    public void startCamera(Uri uri, File file) {
        Intent intent = buildCaptureIntent(uri, file);
        activity.startActivityForResult(intent, REQ_CODE_CAMERA);
    }

    /**
     * 启动相册拾取图片
     * @param uri 输出文件路径
     */
    public void startPick(Uri uri, File file) {
        Intent intent = buildPickIntent(uri, file);
        activity.startActivityForResult(intent, REQ_CODE_PICK);
    }

    /**
     * 读取格式化的图片
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_PICK:
                imageUri = (Uri) data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri tmp = Uri.parse(UriResolver.resolvePath(activity, imageUri));
                    File file = new File(tmp.getPath());
                    Uri contentUri = FileProvider.getUriForFile(activity, CommonUtils.getPackageName() + ".fileprovider", file);
                }
                // The crop path returns early. The listener is called later from the REQ_CODE_CROP
                // branch.
                if (cropEnabled) {
                    activity.startActivityForResult(buildCropIntent(imageUri, 200, 200), REQ_CODE_CROP);
                    return ;
                }
                try {
                    // Without cropping, UriResolver turns the URI into a path and BitmapUtils
                    // loads a scaled bitmap, which is then saved. A null path is thrown as an
                    // IOException, so both kinds of failure send the same error message.
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(activity, Uri.parse(UriResolver.resolvePath(activity, imageUri)));
                    String imgPath = saveBitmap(bitmap);
                    if (imgPath == null) throw new IOException();
                    listener.onPictureSelected(imgPath, cropEnabled);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(FrameworkApp.application.getString(R.string.fy_error_of_picture_parsing));
                }

                break;
            case REQ_CODE_CAMERA:
                // On API 24+ imageUri here is the FileProvider URI, and that is what the crop app
                // receives.
                if (cropEnabled) {
                    activity.startActivityForResult(buildCropIntent(imageUri, 200, 200), REQ_CODE_CROP);
                    return ;
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Switches back to the caller's original URI, because the path is resolved
                        // from it rather than from the FileProvider URI.
                        imageUri = originalUri;
                    }
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(activity, Uri.parse(UriResolver.resolvePath(activity, imageUri)));
                    String imgPath = saveBitmap(bitmap);
                    if (imgPath == null) throw new IOException();
                    listener.onPictureSelected(imgPath, cropEnabled);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(FrameworkApp.application.getString(R.string.fy_error_of_picture_parsing));
                }

                break;
            case REQ_CODE_CROP:
                // The cropped Bitmap arrives in the "data" extra because return-data was set. A
                // missing bitmap sends a separate "null picture" error message.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    String imgPath = saveBitmap(bitmap);
                    if (imgPath == null) {
                        listener.onError(FrameworkApp.application.getString(R.string.fy_error_of_picture_parsing));
                    } else {
                        listener.onPictureSelected(imgPath, cropEnabled);
                    }

                } else {
                    listener.onError(FrameworkApp.application.getString(R.string.fy_null_of_picture_parsing));
                }
                break;
        }
    }

    //设置是否裁剪比例
    public void setCropEnabled(boolean cropEnabled) {
        // The value is read when a result is handled, so it applies to any capture or pick that
        // returns after this call.
        this.cropEnabled = cropEnabled;
    }

}

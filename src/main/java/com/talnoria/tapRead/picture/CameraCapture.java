/*
 * Starts camera capture or gallery picking for one output JPEG file after permission checks, and
 * hands result handling and optional cropping to PhotoPicker and its PictureCallback.
 */
package com.talnoria.tapRead.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCapture {

    /**
     * Set once per instance when it is built, with a name in the form IMG_yyyyMMdd_HHmmss.jpg
     * under the fread folder of the storage path, so every capture and pick by this instance
     * targets the same file.
     */
    File outputFile = new File(CommonUtils.getStoragePath()+"/fread/",generateFileName());
    private PhotoPicker picker;

    public CameraCapture(PictureCallback listener, Activity activity) {
        picker = new PhotoPicker(listener, activity);
    }

    private String generateFileName() {
        Date date =new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public void takePhoto() {
        if (ViewUtils.requestCameraPermission(picker.activity)){
            if(ViewUtils.checkAndRequestStorage(picker.activity)) {
                // Creates the fread folder first so the camera has a directory to write the file
                // into.
                outputFile.getParentFile().mkdirs();
                Uri uri = Uri.fromFile(outputFile);
                picker.startCamera(uri, outputFile);
            }
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        picker.onActivityResult(requestCode,resultCode,data);
    }
    public void setCropEnabled(boolean cropEnabled) {
        picker.setCropEnabled(cropEnabled);
    }
    public void pickPhoto() {
        if(ViewUtils.checkAndRequestStorage(picker.activity)) {
            Uri uri = Uri.fromFile(outputFile);
            picker.startPick(uri, outputFile);
        }

    }
}

/*
 * Base activity for screens that pick a picture from storage or take one with the camera.
 * showPickDialog builds a CameraCapture that reports back to this activity through
 * PictureCallback. The activity then passes activity results and permission results on to that
 * picker. onCreate styles the status bar through ImmersionBar. The default onPictureSelected and
 * onError only log, so subclasses override them to use the outcome.
 */
package com.talnoria.tapRead.view.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.picture.CameraCapture;
import com.talnoria.tapRead.picture.PictureCallback;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.FrameworkApp;

public abstract class FYBaseTapReadActivity extends FYBaseFragmentActivity implements PictureCallback {
    /**
     * Null until showPickDialog runs, and replaced on every call, so only the most recent picker
     * receives results.
     */
    protected CameraCapture imagePicker;

    @Override
    public void onError(String error) {
        Log.i("info","onFail----" + error);
    }

    @Override
    public void onPictureSelected(String image, boolean isCroped) {
        Log.i("info","Bitmap----" + image);
    }

    /**
     * A fresh picker is built on each call, and the crop flag is set on it before the user picks
     * either option.
     */
    protected void showPickDialog(boolean isCropNeed) {
        imagePicker = new CameraCapture(this, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(FrameworkApp.application.getString(R.string.fy_choose_pic));
        final String[] items = new String[]{FrameworkApp.application.getString(R.string.fy_chooseloc_pic),
                FrameworkApp.application.getString(R.string.fy_photograph)};
        builder.setNegativeButton(FrameworkApp.application.getString(R.string.fy_cancel), null);
        imagePicker.setCropEnabled(isCropNeed);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positions match the items array: 0 is the local-picture entry and 1 is the
                // photograph entry. Reordering the array without changing these cases would swap
                // the actions.
                switch (which) {
                    case 0:
                        imagePicker.pickPhoto();
                        break;
                    case 1:
                        imagePicker.takePhoto();
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Takes a View so it fits the signature of a click handler, and simply finishes the activity.
     */
    public void close(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePicker is only set after showPickDialog, so a result arriving before any dialog
        // is not passed on.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.tap_read_tb_script_color)
                .statusBarAlpha(0.0f)
                .statusBarDarkFont(false,0.2f)
                .keyboardEnable(true, 16)
                .fitsSystemWindows(true)
                .init();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the action once a permission is granted. Only the first permission and its first
        // result are checked: CAMERA resumes takePhoto and any other permission resumes pickPhoto.
        // Nothing happens if there is no picker or the first result was denied.
        if (imagePicker != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(permissions[0].equals(Manifest.permission.CAMERA)){
                imagePicker.takePhoto();
            }else{
                imagePicker.pickPhoto();
            }
        }
    }

}

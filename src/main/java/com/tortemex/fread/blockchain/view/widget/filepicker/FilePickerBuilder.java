package com.tortemex.fread.blockchain.view.widget.filepicker;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.fread.blockchain.view.widget.filepicker.constant.FilePickerConstants;

/**
 * Opens the file picker for a result: the activity's onActivityResult gets the request code and,
 * with RESULT_OK, the picked path under FilePickerConstants.EXTRA_PATHS.
 */
public class FilePickerBuilder {
    private Activity activity;
    private int requestCode;
    private String title;
    /** 1: one file is picked (folders are opened), the picker's only mode. */
    private int mode = 1;

    public FilePickerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FilePickerBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePickerBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder withMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * withActivity() must have been called first. requestCode is 0 if never set, and a negative
     * one brings no result back. A null title leaves the title view empty.
     */
    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerConstants.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}

package com.tortemex.fread.blockchain.view.widget.filepicker.constant;

/**
 * Intent keys of the file picker.
 */
public class FilePickerConstants {
    /** The picked paths in the picker's result: an ArrayList of String. */
    public static final String EXTRA_PATHS = "paths";
    /** The picker's title. */
    public static final String EXTRA_TITLE = "title";
}

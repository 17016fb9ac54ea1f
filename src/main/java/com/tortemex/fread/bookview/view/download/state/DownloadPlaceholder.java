/*
 * Declares an empty class with no fields or methods.
 */
package com.tortemex.fread.bookview.view.download.state;

public class DownloadPlaceholder {

}

/*
 * Single callback invoked when a request is disposed before it finishes.
 */
package com.tortemex.http.cancel;

public interface CancelListener {
    void onCancel();
}

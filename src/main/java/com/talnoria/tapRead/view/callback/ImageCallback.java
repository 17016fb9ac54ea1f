/*
 * Per-key listener that ActorListenerRegistry.put notifies with an actor's fields.
 */
package com.talnoria.tapRead.view.callback;

public interface ImageCallback {
    void onUploaded(String avatar);
    void onUploadError(String actor);
}

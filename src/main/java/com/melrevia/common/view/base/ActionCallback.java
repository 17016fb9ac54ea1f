/*
 * Callback with no arguments that showDialog runs when its dialog is clicked or cancelled.
 */
package com.melrevia.common.view.base;

public interface ActionCallback {
    public void onAction();
}

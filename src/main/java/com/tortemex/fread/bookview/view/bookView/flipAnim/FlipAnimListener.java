/*
 * Callbacks for flip frames, a finished flip and the return to rest.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public interface FlipAnimListener {

    void onFlipUpdate();

    void onFlipComplete(boolean forward);

    void onFlipReset();

}

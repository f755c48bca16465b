// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which is not served: a small
// working replacement written from what this app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a touch on an icon does while the finger moves, and when it lifts. */
public interface StickerIconEvent {
    /**
     * Empty default here, abstract in the library.
     */
    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}

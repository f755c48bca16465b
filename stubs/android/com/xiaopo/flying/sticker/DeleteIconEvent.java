// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which is not served: a small
// working replacement written from what this app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Removes the current sticker. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}

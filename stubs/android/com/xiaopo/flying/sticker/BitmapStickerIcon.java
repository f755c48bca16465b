// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which is not served: a small
// working replacement written from what this app calls.
package com.xiaopo.flying.sticker;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn on a corner of the current sticker, centred on it: gravity 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right. A touch on it runs its event.
 */
public class BitmapStickerIcon {
    final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    float x(RectF bounds) {
        return gravity % 2 == 0 ? bounds.left : bounds.right;
    }

    float y(RectF bounds) {
        return gravity < 2 ? bounds.top : bounds.bottom;
    }
}

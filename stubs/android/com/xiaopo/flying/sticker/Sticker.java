// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which is not served: a small
// working replacement written from what this app calls.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/** A picture on a StickerView, placed by its own matrix and drawn with its own alpha (0..255). */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    int alpha = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with its matrix and alpha. */
    public abstract void draw(Canvas canvas);

    /**
     * Returns nothing here, while the library's setAlpha returns the sticker.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    /** Where the sticker lies in the view. */
    RectF bounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}

// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which is not served: a small
// working replacement written from what this app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers in the order added. A tap on a sticker selects it, a drag moves it, and the
 * current sticker shows the icons, whose events act on it. Locked, it draws no icons and takes no
 * touches. A touch outside every sticker goes to the view's own click listener.
 */
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        /**
         * The library's listener also has onStickerTouchedDown, which this interface lacks and
         * nothing here calls.
         */
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker currentSticker, touchedSticker, lastClickedSticker;
    private BitmapStickerIcon touchedIcon;
    private OnStickerOperationListener listener;
    private boolean locked, moved;
    private float lastX, lastY;
    private long lastClickTime;

    /**
     * Only this constructor exists here; the library also offers one taking just a Context.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Shrinks the sticker to fit inside the view when it is larger, centres it and makes it the
     * current one. A size just set in the layout params counts before the next layout.
     */
    public StickerView addSticker(Sticker sticker) {
        ViewGroup.LayoutParams params = getLayoutParams();
        float width = params.width > 0 ? params.width : getWidth();
        float height = params.height > 0 ? params.height : getHeight();
        float scale = Math.min(1, Math.min(width / sticker.getWidth(), height / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((width - sticker.getWidth() * scale) / 2, (height - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    /**
     * Redraws a sticker that is shown already; any other sticker takes the current one's place
     * and matrix. Returns false when there is no current sticker to replace.
     */
    public boolean replace(Sticker sticker) {
        if (!stickers.contains(sticker)) {
            if (currentSticker == null) {
                return false;
            }
            sticker.matrix.set(currentSticker.matrix);
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
        return true;
    }

    void removeCurrentSticker() {
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
    }

    void flipCurrentSticker() {
        currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    /** Scales by how much farther from the centre the finger is now than at the last event. */
    void zoomCurrentSticker(MotionEvent event) {
        // Scales only, about the bounds' centre; the library's zoom also rotates by the change in
        // the finger's angle.
        RectF bounds = currentSticker.bounds();
        float centerX = bounds.centerX(), centerY = bounds.centerY();
        float before = (float) Math.hypot(lastX - centerX, lastY - centerY);
        if (before > 0) {
            float scale = (float) Math.hypot(event.getX() - centerX, event.getY() - centerY) / before;
            currentSticker.matrix.postScale(scale, scale, centerX, centerY);
        }
    }

    void finishZoom() {
        if (listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (currentSticker != null) {
            RectF bounds = currentSticker.bounds();
            for (BitmapStickerIcon icon : icons) {
                if (Math.hypot(x - icon.x(bounds), y - icon.y(bounds)) <= icon.drawable.getIntrinsicWidth() / 2f) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).bounds().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // No border is drawn round the current sticker here; the library draws one when its border
        // is shown.
        if (locked || currentSticker == null) {
            return;
        }
        RectF bounds = currentSticker.bounds();
        for (BitmapStickerIcon icon : icons) {
            int radius = icon.drawable.getIntrinsicWidth() / 2;
            int x = (int) icon.x(bounds), y = (int) icon.y(bounds);
            icon.drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only the first finger's position is used and later pointers are ignored, whereas the
        // library also zooms and rotates the touched sticker with a two-finger pinch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedIcon = locked ? null : iconAt(x, y);
            touchedSticker = locked || touchedIcon != null ? null : stickerAt(x, y);
            if (touchedSticker != null) {
                currentSticker = touchedSticker;
            }
            moved = false;
            lastX = x;
            lastY = y;
        }
        if (touchedIcon == null && touchedSticker == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (touchedIcon != null) {
                touchedIcon.iconEvent.onActionMove(this, event);
            } else {
                touchedSticker.matrix.postTranslate(x - lastX, y - lastY);
            }
            moved |= x != lastX || y != lastY;
            lastX = x;
            lastY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (touchedIcon != null) {
                touchedIcon.iconEvent.onActionUp(this, event);
            } else if (listener != null && moved) {
                listener.onStickerDragFinished(touchedSticker);
            } else if (listener != null) {
                boolean doubleTap = touchedSticker == lastClickedSticker
                        && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                listener.onStickerClicked(touchedSticker);
                if (doubleTap) {
                    listener.onStickerDoubleTapped(touchedSticker);
                }
                lastClickedSticker = touchedSticker;
                lastClickTime = event.getEventTime();
            }
        }
        invalidate();
        return true;
    }
}

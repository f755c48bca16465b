package com.talveria.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdView;

import com.xiaopo.flying.sticker.Sticker;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSetActivityTest {

    static File picture(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher, answers its picker with a 200x100 picture and opens the screen it starts. */
    static BackgroundSetActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent target = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        File file = picture(main.getCacheDir(), "picked.png", 200, 100);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = shadowOf(main).getNextStartedActivity();
        BackgroundSetActivity activity = Robolectric.buildActivity(BackgroundSetActivity.class, next).setup().get();
        idle();
        return activity;
    }

    static void touch(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0));
        }
        idle();
    }

    @Test
    public void startShowsPickedPictureOnBack1() throws Exception {
        BackgroundSetActivity activity = start();
        assertNotNull(activity.currentSticker);
        assertSame(activity.currentSticker, activity.stickerView.getCurrentSticker());
        assertEquals(200, activity.currentSticker.getWidth());
        BitmapDrawable background = (BitmapDrawable) activity.backgroundImageView.getDrawable();
        assertEquals(R.drawable.back1, shadowOf(background.getBitmap()).getCreatedFromResId());
        assertFitted(activity, 60, 40);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adMobView)).getChildCount());
    }

    /** All three views have the background's aspect ratio and fill the canvas one way. */
    static void assertFitted(BackgroundSetActivity activity, int width, int height) {
        View[] views = {activity.mainLayout, activity.backgroundImageView, activity.stickerView};
        for (View view : views) {
            assertEquals(width * view.getHeight(), height * view.getWidth(), width);
            assertTrue(view.getWidth() == activity.backTopLayout.getWidth() || view.getHeight() == activity.backTopLayout.getHeight());
        }
    }

    static void tapItem(android.support.v7.widget.RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        touch(list, item.getLeft() + 5, item.getTop() + 5, item.getLeft() + 5, item.getTop() + 5);
    }

    @Test
    public void backgroundTileSetsBackground() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.backGalleryLayout.getVisibility());
        tapItem(activity.backGalleryRecycler, 3);
        BitmapDrawable background = (BitmapDrawable) activity.backgroundImageView.getDrawable();
        assertEquals(R.drawable.back3, shadowOf(background.getBitmap()).getCreatedFromResId());
        assertFitted(activity, 50, 50);
    }

    /** Adds .Image Eraser/cut.png (40x40) as a second sticker through the Add panel. */
    static Sticker addCutOut(BackgroundSetActivity activity) {
        activity.addImgButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.addImgGalleryLayout.getVisibility());
        assertEquals(1, activity.addImgRecycler.getAdapter().getItemCount());
        tapItem(activity.addImgRecycler, 0);
        return activity.stickerView.getCurrentSticker();
    }

    @Test
    public void addListsPngCutOutsAndAddsOneAsSticker() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ".Image Eraser");
        picture(folder, "cut.png", 40, 40);
        picture(folder, "photo.jpg", 40, 40);
        new File(folder, "folder.png").mkdir();
        BackgroundSetActivity activity = start();
        Sticker first = activity.currentSticker;
        Sticker added = addCutOut(activity);
        assertNotSame(first, added);
        assertEquals(40, added.getWidth());
    }

    @Test
    public void stickerTouchedOrDraggedIsTheOneTheSliderChanges() throws Exception {
        picture(new File(Environment.getExternalStorageDirectory(), ".Image Eraser"), "cut.png", 40, 40);
        BackgroundSetActivity activity = start();
        Sticker first = activity.currentSticker;
        Sticker second = addCutOut(activity);
        // Both are centred on the 320x213 view: the picture on 60..260 x 56..156, the cut-out above it.
        touch(activity.stickerView, 160, 106, 170, 110, 170, 110);
        activity.alphaSeekBar.setProgress(50);
        assertEquals(50, second.getAlpha());
        assertEquals(255, first.getAlpha());
        touch(activity.stickerView, 80, 106, 80, 106);
        activity.alphaSeekBar.setProgress(200);
        assertEquals(200, first.getAlpha());
        assertEquals(50, second.getAlpha());
    }

    @Test
    public void sliderSetsAlphaOfCurrentSticker() throws Exception {
        BackgroundSetActivity activity = start();
        activity.alphaSeekBar.setProgress(100);
        assertEquals(100, activity.stickerView.getCurrentSticker().getAlpha());
    }

    @Test
    public void saveWritesSnapshotAndOpensSaveActivityWithIt() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        activity.saveButton.performClick();
        idle();
        assertEquals(View.GONE, activity.backGalleryLayout.getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Background Eraser"), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("img_-\\d{8}_\\d{4}\\.jpg") && saved.length() > 0);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(saved.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void tapOnCanvasOrBesideStickersClosesPanels() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        touch(activity.stickerView, 160, 106, 160, 106);
        assertEquals(View.VISIBLE, activity.backGalleryLayout.getVisibility());
        touch(activity.stickerView, 5, 5, 5, 5);
        assertEquals(View.GONE, activity.backGalleryLayout.getVisibility());
        activity.addImgButton.performClick();
        activity.backTopLayout.performClick();
        assertEquals(View.GONE, activity.addImgGalleryLayout.getVisibility());
    }

    @Test
    public void adsShowWhenTheirIdsAreSet() throws Exception {
        MainActivity.facebook_banner_id = "banner";
        MainActivity.facebook_interstitial_id = "interstitial";
        try {
            BackgroundSetActivity activity = start();
            assertTrue(((ViewGroup) activity.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
            activity.saveButton.performClick();
            idle();
            assertEquals("shown interstitial", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        } finally {
            MainActivity.facebook_banner_id = null;
            MainActivity.facebook_interstitial_id = null;
        }
    }
}

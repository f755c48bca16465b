/*
 * Drives the app end to end under Robolectric. start() launches MainActivity, answers its picker
 * with a generated PNG and builds BackgroundSetActivity from the intent it started. Each test then
 * clicks buttons, taps gallery tiles and sends raw touches before checking views, stickers and
 * started intents. Answers to pickers and to the crop screen are delivered with receiveResult, and
 * idle() must follow each action whose work is posted to the main looper. The geometry checks
 * assume the sticker view measures 320x213, as the tests' own comments state.
 */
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
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSetActivityTest {

    /**
     * Writes a fully transparent ARGB PNG of the given size; new File touches no disk, so making
     * the folder after it is fine.
     */
    static File picture(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /**
     * Runs every task queued on the main looper, so posted layout, clicks and result handling
     * finish before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picture picker that the activity started with the file. */
    static void answerPicker(Activity activity, File file) {
        // The activity starts a chooser, so the real request sits inside it under EXTRA_INTENT;
        // the result must be delivered against the chooser intent, which is the one the activity
        // waits on.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static ShadowBitmap background(BackgroundSetActivity activity) {
        return shadowOf(((BitmapDrawable) activity.backgroundImageView.getDrawable()).getBitmap());
    }

    /** Starts the launcher, answers its picker with a 200x100 picture and opens the screen it starts. */
    static BackgroundSetActivity start() throws Exception {
        // Going through the launcher puts the picked 200x100 bitmap into EraserActivity's static
        // field, just as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        answerPicker(main, picture(main.getCacheDir(), "picked.png", 200, 100));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Built from the exact intent MainActivity started, then idled so work posted during setup
        // has run.
        BackgroundSetActivity activity = Robolectric.buildActivity(BackgroundSetActivity.class, next).setup().get();
        idle();
        return activity;
    }

    static void touch(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // Values are x,y pairs: the first pair is DOWN, the last is UP and any pairs between
            // are MOVE. For example, 160,106,170,110,170,110 gives DOWN, MOVE, UP, while a single
            // pair gives only DOWN, because i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by i, so successive events are 2 ms apart, short enough for DOWN
            // then UP to count as a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0));
        }
        idle();
    }

    @Test
    public void startShowsPickedPictureOnBack1() throws Exception {
        BackgroundSetActivity activity = start();
        // The picked picture becomes the first sticker and is selected; width 200 is the picked
        // file's width.
        assertNotNull(activity.currentSticker);
        assertSame(activity.currentSticker, activity.stickerView.getCurrentSticker());
        assertEquals(200, activity.currentSticker.getWidth());
        assertEquals(R.drawable.back1, background(activity).getCreatedFromResId());
        assertFitted(activity, 60, 40);
        // With both ad ids null, the ad container stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adMobView)).getChildCount());
    }

    /** All three views have the background's aspect ratio and fill the canvas one way. */
    static void assertFitted(BackgroundSetActivity activity, int width, int height) {
        View[] views = {activity.mainLayout, activity.backgroundImageView, activity.stickerView};
        for (View view : views) {
            // A cross-multiplied ratio check whose tolerance of width lets the height be off by
            // one pixel. For 60:40 on the 320x213 view, 60*213 = 12780 and 40*320 = 12800 differ
            // by 20, which is within 60.
            assertEquals(width * view.getHeight(), height * view.getWidth(), width);
            // One side must match the canvas, backTopLayout, so the picture fills it along that
            // side.
            assertTrue(view.getWidth() == activity.backTopLayout.getWidth() || view.getHeight() == activity.backTopLayout.getHeight());
        }
    }

    static void tapItem(android.support.v7.widget.RecyclerView list, int position) {
        // The holder is null when that position is not laid out, so the tile must be on screen.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // DOWN and UP at the same point, 5 px inside the tile's corner, which
        // RecyclerItemClickListener reports as a tap.
        touch(list, item.getLeft() + 5, item.getTop() + 5, item.getLeft() + 5, item.getTop() + 5);
    }

    @Test
    public void backgroundTileSetsBackground() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.backGalleryLayout.getVisibility());
        // Tile 3 shows back3, whose square shape gives the 50:50 fit below.
        tapItem(activity.backGalleryRecycler, 3);
        assertEquals(R.drawable.back3, background(activity).getCreatedFromResId());
        assertFitted(activity, 50, 50);
    }

    /** Taps tile 0, answers the picker with a picture and returns the crop screen's intent. */
    static Intent pickForCrop(BackgroundSetActivity activity) throws Exception {
        activity.backgroundButton.performClick();
        idle();
        // Tile 0 is not a drawable: it starts the picture picker, and the picked file then goes to
        // the crop screen.
        tapItem(activity.backGalleryRecycler, 0);
        File picked = picture(activity.getCacheDir(), "gallery.png", 80, 40);
        answerPicker(activity, picked);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // A successful resolve shows that UCropActivity is declared in the manifest, so the crop
        // screen can really be started.
        assertNotNull(activity.getPackageManager().resolveActivity(crop.intent, 0));
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop.intent;
    }

    @Test
    public void galleryPictureIsCroppedIntoTheBackground() throws Exception {
        BackgroundSetActivity activity = start();
        Intent crop = pickForCrop(activity);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop writes its result into the app's cache folder.
        assertEquals(activity.getCacheDir(), new File(output.getPath()).getParentFile());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idle();
        // Robolectric's MediaStore gives a 100x100 bitmap named after the file it was asked for.
        assertTrue(background(activity).getDescription().contains(output.toString()));
        assertFitted(activity, 100, 100);
    }

    @Test
    public void cancelledCropKeepsBackgroundAndFailedCropShowsItsError() throws Exception {
        BackgroundSetActivity activity = start();
        Intent crop = pickForCrop(activity);
        // A cancel carries no data and must leave back1 in place.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.back1, background(activity).getCreatedFromResId());
        // An error result passes the throwable under EXTRA_ERROR, and its message becomes the
        // toast text.
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.back1, background(activity).getCreatedFromResId());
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
        // Only cut.png should be listed: photo.jpg has another extension and folder.png is a
        // directory, and addCutOut's count of one checks this.
        picture(folder, "cut.png", 40, 40);
        picture(folder, "photo.jpg", 40, 40);
        new File(folder, "folder.png").mkdir();
        BackgroundSetActivity activity = start();
        Sticker first = activity.currentSticker;
        Sticker added = addCutOut(activity);
        // A new sticker is added rather than the first one replaced; width 40 is cut.png's.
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
        // An untouched sticker keeps 255, full opacity.
        assertEquals(255, first.getAlpha());
        // x = 80 is inside the picture (60..260) but left of the cut-out (140..180), so only the
        // picture is hit and it becomes current.
        touch(activity.stickerView, 80, 106, 80, 106);
        activity.alphaSeekBar.setProgress(200);
        assertEquals(200, first.getAlpha());
        assertEquals(50, second.getAlpha());
    }

    @Test
    public void sliderSetsAlphaOfCurrentSticker() throws Exception {
        BackgroundSetActivity activity = start();
        activity.alphaSeekBar.setProgress(100);
        // The slider's progress is used unchanged as the alpha value.
        assertEquals(100, activity.stickerView.getCurrentSticker().getAlpha());
    }

    @Test
    public void saveWritesSnapshotAndOpensSaveActivityWithIt() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        // Save runs with the background panel open and must close it.
        activity.saveButton.performClick();
        idle();
        assertEquals(View.GONE, activity.backGalleryLayout.getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Background Eraser"), saved.getParentFile());
        // The name must be img_- followed by eight digits, an underscore, six digits and .png, and
        // the file must not be empty; the assertion message shows the actual name on failure.
        assertTrue(saved.getName(), saved.getName().matches("img_-\\d{8}_\\d{6}\\.png") && saved.length() > 0);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(saved.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
        // Back from the save screen the sticker is editable again: its delete icon sits at its top-left corner.
        touch(activity.stickerView, 60, 56, 60, 56);
        // Tapping the delete icon removes the picked picture, so no sticker is current afterwards.
        assertEquals(null, activity.stickerView.getCurrentSticker());
    }

    @Test
    public void tapOnCanvasOrBesideStickersClosesPanels() throws Exception {
        BackgroundSetActivity activity = start();
        activity.backgroundButton.performClick();
        touch(activity.stickerView, 160, 106, 160, 106);
        assertEquals(View.VISIBLE, activity.backGalleryLayout.getVisibility());
        // At 5,5 no sticker is hit, and that tap closes the panel, while the tap inside the
        // sticker above did not.
        touch(activity.stickerView, 5, 5, 5, 5);
        assertEquals(View.GONE, activity.backGalleryLayout.getVisibility());
        activity.addImgButton.performClick();
        activity.backTopLayout.performClick();
        assertEquals(View.GONE, activity.addImgGalleryLayout.getVisibility());
    }

    @Test
    public void adsShowWhenTheirIdsAreSet() throws Exception {
        MainActivity.facebook_banner_id = "banner";
        // Setting both static ids before start() turns ads on for this screen.
        MainActivity.facebook_interstitial_id = "interstitial";
        try {
            BackgroundSetActivity activity = start();
            assertTrue(((ViewGroup) activity.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
            activity.saveButton.performClick();
            idle();
            // The interstitial is checked through its log entry, which is "shown " followed by the
            // placement id.
            assertEquals("shown interstitial", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        } finally {
            // Cleared even when the test fails, so later tests in the same JVM start with no ads.
            MainActivity.facebook_banner_id = null;
            MainActivity.facebook_interstitial_id = null;
        }
    }
}

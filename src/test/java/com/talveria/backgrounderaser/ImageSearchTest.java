/*
 * Runs the search flow against a local ImageSearchServer built over a temporary folder of three
 * generated pictures. After start(), the app is pointed at that server through the searchurl
 * preference. Each test opens the search dialog, types a query and waits for the result list. It
 * then checks the query sent, the rows shown, the background a tapped result sets, or the error
 * toasts. Loading happens off the main thread, so waitFor polls while idling the main looper.
 */
package com.talveria.backgrounderaser;

import static com.talveria.backgrounderaser.BackgroundSetActivityTest.assertFitted;
import static com.talveria.backgrounderaser.BackgroundSetActivityTest.background;
import static com.talveria.backgrounderaser.BackgroundSetActivityTest.idle;
import static com.talveria.backgrounderaser.BackgroundSetActivityTest.picture;
import static com.talveria.backgrounderaser.BackgroundSetActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import imagesearch.ImageSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {
    File folder;
    ImageSearchServer server;

    @Before
    public void startSearchService() throws Exception {
        // The names make "red car" match two pictures and "sky" find bluesky, whose 90x30 shape is
        // checked once it becomes the background.
        folder = Files.createTempDirectory("pictures").toFile();
        picture(folder, "redcar.png", 40, 40);
        picture(folder, "Redcarpet.png", 40, 40);
        picture(folder, "bluesky.png", 90, 30);
        server = new ImageSearchServer(folder, 0);
    }

    @After
    public void stopSearchService() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, for about ten seconds in all. Each round runs
        // main-looper tasks so results posted from other threads are delivered. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps Search and returns the dialog it opens. */
    static AlertDialog openSearch(BackgroundSetActivity activity) {
        activity.searchButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.backGalleryLayout.getVisibility());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog, String text) {
        // The dialog's EditText is the first child of AppCompat's custom frame.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Starts the app with the stand-in service's address and two filters set. */
    BackgroundSetActivity startWithService() throws Exception {
        BackgroundSetActivity activity = start();
        // Written after start() with apply(), and the tests show the searches that follow already
        // use these values.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("searchurl", server.searchUrl()).putString("size", "Large").putString("color", "all").apply();
        return activity;
    }

    static void search(BackgroundSetActivity activity, String text) throws InterruptedException {
        confirm(openSearch(activity), text);
        waitFor(() -> activity.searchListView.getAdapter() != null);
    }

    @Test
    public void searchListsMatchingPicturesWithThumbnails() throws Exception {
        BackgroundSetActivity activity = startWithService();
        AlertDialog cancelled = openSearch(activity);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(cancelled.isShowing());
        // Cancelling must not send any query.
        assertTrue(server.queries.isEmpty());

        search(activity, "red car");
        // Only the filters not set to "all" are sent: size=Large appears, while color and the
        // unset filters are left out. The space in "red car" is gone, and 150 results from offset
        // 0 are requested.
        assertEquals("q=redcar&count=150&offset=0&mkt=en-us&size=Large", server.queries.get(0));
        assertEquals(1, server.queries.size());
        // redcar and Redcarpet both match; bluesky does not.
        assertEquals(2, activity.searchListView.getAdapter().getCount());
        ImageView thumbnail = activity.searchListView.getChildAt(1).findViewById(R.id.thumbnail1);
        // Glide cross-fades from the placeholder to the loaded thumbnail.
        waitFor(() -> thumbnail.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void tappedResultBecomesTheBackground() throws Exception {
        BackgroundSetActivity activity = startWithService();
        search(activity, "sky");
        // Row 0 is bluesky, whose full picture is 90x30.
        activity.searchListView.performItemClick(activity.searchListView.getChildAt(0), 0, 0);
        // Loading is asynchronous, so the test waits until the new 90-wide bitmap is in place.
        waitFor(() -> activity.backgroundBitmap.getWidth() == 90);
        idle();
        assertFitted(activity, 90, 30);
    }

    @Test
    public void unloadablePictureAndUnreadableAnswerShowTheirErrors() throws Exception {
        BackgroundSetActivity activity = startWithService();
        search(activity, "sky");
        // Like a phone, decoding gives null for data that is no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // bluesky.png now holds text, so loading it must fail to decode.
        Files.write(new File(folder, "bluesky.png").toPath(), "no picture".getBytes());
        activity.searchListView.performItemClick(activity.searchListView.getChildAt(0), 0, 0);
        waitFor(() -> "Image Load Error".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the earlier background in place.
        assertEquals(R.drawable.back1, background(activity).getCreatedFromResId());
        // Clears the last toast so the next wait can't pass on the earlier error.
        ShadowToast.reset();
        // With the file gone the picture can't be fetched at all, which must give the same toast.
        new File(folder, "bluesky.png").delete();
        activity.searchListView.performItemClick(activity.searchListView.getChildAt(0), 0, 0);
        waitFor(() -> "Image Load Error".equals(ShadowToast.getTextOfLatestToast()));

        // With the service stopped the search gets no readable answer, so the JSON error toast is
        // expected.
        server.stop();
        confirm(openSearch(activity), "sky");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Json parsing error"));
    }
}

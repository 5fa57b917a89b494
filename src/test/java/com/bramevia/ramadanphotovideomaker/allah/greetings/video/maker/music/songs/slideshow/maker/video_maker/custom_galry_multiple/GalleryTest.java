/*
 * Tests GalleryActivity, the photo picker, against a content provider registered for the "media"
 * authority and seeded with three images. Opening the picker sets the "multi_selection" and "max"
 * extras. Each tap goes through the grid's item-click path, and settle() then gives background
 * loading time to post its results back. Assertions read the counter text, the strip of picked
 * photos and the intent that Done starts. photo() and settle() are package-level so that
 * ArrangeTest can reuse them.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.MediaStoreStandIn;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Paths indexed by expected grid position, filled in the reverse of the order in which the
     * images are added.
     */
    private final String[] paths = new String[3];

    /**
     * Writes a 64 x 64 JPEG of one colour under external storage at DCIM/<name>.jpg, replacing any
     * earlier file of that name; mkdirs creates DCIM on first use.
     */
    static File photo(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Twenty rounds of a 30 ms real sleep plus a main-looper idle, about 0.6 s in all, so work
     * done on other threads can post back and run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Clears rows left by an earlier test, so the grid holds exactly the images added below.
        MediaStoreStandIn.reset();
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
        for (int i = 0; i < 3; i++) {
            File file = photo("p" + i, colors[i]);
            // The second argument grows with i, and each file is stored at paths[2 - i], so
            // paths[0] is p2, the one the grid should show first. A later image added with 500 is
            // expected ahead of all three.
            MediaStoreStandIn.addImage(file, 100 + i);
            paths[2 - i] = file.getPath(); // newest first
        }
    }

    private ActivityController<GalleryActivity> open(boolean multi, int max) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("multi_selection", multi).putExtra("max", max);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static void tap(GalleryActivity activity, int position) throws Exception {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        // performItemClick reaches the grid's OnItemClickListener with the same view, position and
        // id that a real tap would give.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        settle();
    }

    private static String counter(GalleryActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_photo_counter)).getText().toString();
    }

    private static int stripCount(GalleryActivity activity) {
        // Counts the children of the first child of hListView1, the row that holds one view per
        // picked photo.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hListView1)).getChildAt(0)).getChildCount();
    }

    @Test
    public void pickTwoOfThreeAndOpenArrange() throws Exception {
        GalleryActivity activity = open(true, 2).get();
        assertEquals(3, ((GridView) activity.findViewById(R.id.gallery_grid)).getChildCount());
        tap(activity, 0);
        tap(activity, 1);
        // With max 2, the third tap is expected to change nothing.
        tap(activity, 2); // past max: refused
        assertEquals("2", counter(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutGalleryPhoto).getVisibility());
        assertEquals(2, stripCount(activity));
        Screenshots.save(activity, "gallery_2_selected");
        // A volume key must not be taken as a way to leave the picker.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.gallery_done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GridBitmaps_Activity.class.getName(), next.getComponent().getClassName());
        // Paths come back in tap order, which here is also grid order.
        assertEquals(Arrays.asList(paths[0], paths[1]), next.getStringArrayListExtra("values"));
    }

    @Test
    public void singleSelectionReplacesRefreshKeepsAndSecondTapUnselects() throws Exception {
        ActivityController<GalleryActivity> controller = open(false, 30);
        GalleryActivity activity = controller.get();
        tap(activity, 0);
        // In single selection the second tap replaces the first, so the count stays at 1.
        tap(activity, 1);
        assertEquals("1", counter(activity));
        assertEquals(1, stripCount(activity));

        MediaStoreStandIn.addImage(photo("new", 0xFF000000), 500);
        // Pause and resume reload the list from the provider. The new image makes four cells, and
        // the earlier pick survives.
        controller.pause().resume();
        settle();
        assertEquals(4, ((GridView) activity.findViewById(R.id.gallery_grid)).getChildCount());
        assertEquals("1", counter(activity));

        tap(activity, 2); // the same photo, one place down behind the newer one
        assertEquals("0", counter(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutGalleryPhoto).getVisibility());
    }
}

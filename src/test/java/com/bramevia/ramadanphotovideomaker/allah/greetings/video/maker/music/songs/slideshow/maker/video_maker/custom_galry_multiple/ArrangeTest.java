/*
 * Drives the arrange screen, GridBitmaps_Activity, on three photo paths. A long press and drag
 * reorders the grid, a delete removes a cell, an edit starts PhotoEditorActivity, and Done starts
 * Video_preview_activity. The screen and the test share state through static fields in Global and
 * SplashScreenActivity, and through the selection held by MyApplication, so setUp resets all of
 * these first. Some starts arrive from a background thread after a delay, which is why nextStarted
 * polls instead of reading the next started activity once. Photo writing and settling come from
 * GalleryTest's helpers.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid.DynamicGridView;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.Global;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.PhotoEditorActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {

    /**
     * Paths of three solid-colour 64 x 64 JPEGs written by GalleryTest.photo.
     */
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        a = GalleryTest.photo("a", 0xFFE53935).getPath();
        b = GalleryTest.photo("b", 0xFF43A047).getPath();
        c = GalleryTest.photo("c", 0xFF1E88E5).getPath();
        // Cleared so that an edited photo path left by an earlier test in the same process is not
        // taken up when this test's screen resumes.
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        Global.isFromRearrange = false;
        // The second test sets timeCompleted, so all three are put back to a known start here.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;
        // The app-wide selection is emptied so the first test can compare its exact contents after
        // Done.
        MyApplication.getInstance().removeAllSelectedImages();
    }

    private static void touch(DynamicGridView grid, int action, int position) {
        // Child index equals adapter position here because all cells fit on screen with no
        // scrolling.
        View cell = grid.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
        // Runs whatever the grid posted in response to the event before the next touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the adapter's current order, which drag, delete and edit all change.
     */
    private static List<Object> items(DynamicGridView grid) {
        Adapter adapter = grid.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The 800 ms tasks post back from a real thread. */
    private static Intent nextStarted(GridBitmaps_Activity activity) throws InterruptedException {
        // Up to 100 rounds of 30 ms, about three seconds of real time. Each round runs what has
        // reached the main looper and returns the first started activity it finds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void dragDeleteEditAndHandTheOrderToThePreview() throws Exception {
        // The "values" extra lists the paths in the order the grid should first show them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridBitmaps_Activity.class)
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList(a, b, c)));
        ActivityController<GridBitmaps_Activity> controller = Robolectric.buildActivity(GridBitmaps_Activity.class, intent).setup();
        GridBitmaps_Activity activity = controller.get();
        DynamicGridView grid = activity.findViewById(R.id.dynamic_grid);
        GalleryTest.settle();
        // One child view per path, once loading has settled.
        assertEquals(3, grid.getChildCount());

        touch(grid, MotionEvent.ACTION_DOWN, 0);
        // The finger stays down while the looper clock advances a full second, past the long-press
        // timeout, which puts the grid in edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // long press
        assertTrue(grid.isEditMode());
        // Dragging the first cell over the second and then the third moves a to the end.
        touch(grid, MotionEvent.ACTION_MOVE, 1);
        touch(grid, MotionEvent.ACTION_MOVE, 2);
        Screenshots.save(activity, "arrange_dragging");
        touch(grid, MotionEvent.ACTION_UP, 2);
        assertFalse(grid.isEditMode());
        // a moved from index 0 to 2, so a, b, c becomes b, c, a.
        assertEquals(Arrays.<Object>asList(b, c, a), items(grid));
        GalleryTest.settle();
        Screenshots.save(activity, "arrange_grid");

        // Deleting the cell at position 0 removes b, leaving c, a.
        grid.getChildAt(0).findViewById(R.id.grid_delete_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(c, a), items(grid));

        // Position 1 now holds a, so the editor is expected to receive a's path.
        grid.getChildAt(1).findViewById(R.id.ivEdit).performClick();
        Intent edit = nextStarted(activity);
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a, edit.getStringExtra("edit_image"));
        // Sets the Global fields as a finished edit would, then pauses and resumes the screen. The
        // test expects a to be replaced in place by the edited path.
        String edited = GalleryTest.photo("edited", 0xFF000000).getPath();
        Global.newFilterImageName = "edited.jpg";
        Global.newFilterImagePath = edited;
        controller.pause().resume();
        assertEquals(Arrays.<Object>asList(c, edited), items(grid));

        // The test expects Done to copy the grid order into MyApplication's selected images and to
        // set Global.isFromRearrange.
        activity.findViewById(R.id.toolbardone).performClick();
        Intent preview = nextStarted(activity);
        assertEquals(Video_preview_activity.class.getName(), preview.getComponent().getClassName());
        List<String> selected = new ArrayList<>();
        for (ImageData data : MyApplication.getInstance().getSelectedImages()) {
            selected.add(data.imagePath);
        }
        assertEquals(Arrays.asList(c, edited), selected);
        assertTrue(Global.isFromRearrange);
    }

    @Test
    public void editOfAVanishedPhotoAndDoneAfterTheAdTimeEachOpenOneScreen() throws Exception {
        // Set before the screen opens, so this run takes the timeCompleted path from the start.
        SplashScreenActivity.timeCompleted = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridBitmaps_Activity.class)
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList(a, b)));
        GridBitmaps_Activity activity = Robolectric.buildActivity(GridBitmaps_Activity.class, intent).setup().get();
        DynamicGridView grid = activity.findViewById(R.id.dynamic_grid);
        GalleryTest.settle();
        // a's file is deleted after the grid has loaded, yet the edit is still expected to hand
        // over the original path.
        new File(a).delete();
        grid.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        assertEquals(a, nextStarted(activity).getStringExtra("edit_image"));

        activity.findViewById(R.id.toolbardone).performClick();
        assertEquals(Video_preview_activity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Nothing else was started after the preview, so Done produced exactly one start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

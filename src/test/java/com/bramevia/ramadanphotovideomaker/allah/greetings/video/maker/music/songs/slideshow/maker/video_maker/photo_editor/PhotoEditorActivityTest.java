/*
 * Drives PhotoEditorActivity on a 300 x 200 PNG whose left half is LEFT and right half is RIGHT,
 * so a flip, a brightness change, an effect or a crop can each be read back from one pixel of the
 * image in gal_img. The first test chains a flip, brightness, an effect, a round trip through
 * Crop_Activity and a save. It then checks the PNG written under external storage and the path
 * published in Global.newFilterImagePath. The second test blocks the save folder and checks that
 * the editor reports the failure and stays open. Saving and effect previews finish on other
 * threads, so idle() advances both real time and the looper clock.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.crop.Crop_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    private static final int LEFT = Color.rgb(200, 60, 60), RIGHT = Color.rgb(60, 60, 140);
    /**
     * The source photo on external storage, passed to the editor as the "edit_image" extra.
     */
    private File photo;

    @Before
    public void makePhoto() throws Exception {
        // Starts empty so the first test can poll until a save sets it, and the second can check
        // that nothing did.
        Global.newFilterImagePath = "";
        // Reports external storage as mounted while the tests run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(LEFT);
        for (int y = 0; y < 200; y++) {
            // Columns 150 to 299 get RIGHT; the rest keep LEFT.
            for (int x = 150; x < 300; x++) {
                b.setPixel(x, y, RIGHT);
            }
        }
        photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // The arrange screen copies the photo to temp_photo.jpg before it opens the editor.
        for (File f : new File[]{photo, new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Runs for ms of real time. Each round advances the main looper 20 ms and sleeps 10 ms, so
     * both delayed messages and work on other threads move forward.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static Bitmap shown(Activity a) {
        // The casts fail unless gal_img holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.gal_img)).getDrawable()).getBitmap();
    }

    /**
     * One horizontal drag at half the view's height, with a midway move so the view sees motion
     * between down and up.
     */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void flipBrightenEffectCropAndSave() throws Exception {
        Intent intent = new Intent().putExtra("edit_image", photo.getPath());
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle(300);
        assertEquals(LEFT, shown(editor).getPixel(10, 10));

        click(editor, R.id.flip_image);
        click(editor, R.id.hor_flip);
        // A horizontal flip maps x to 299 - x, so pixel 10 now shows what was at 289, and the
        // reverse.
        assertEquals(RIGHT, shown(editor).getPixel(10, 10));
        assertEquals(LEFT, shown(editor).getPixel(289, 10));

        click(editor, R.id.enhance);
        click(editor, R.id.brightness);
        IndicatorSeekBar bar = editor.findViewById(R.id.brightness_seekbar);
        // Drags from the middle to the right end; the test expects the bar to reach 100.
        drag(bar, bar.getWidth() / 2f, bar.getWidth());
        assertEquals(100, bar.getProgress());
        // The flipped pixel is RIGHT, (60, 60, 140), and each channel is raised by 100 to give
        // (160, 160, 240).
        assertEquals(Color.rgb(160, 160, 240), shown(editor).getPixel(10, 10));
        Screenshots.save(editor, "photo_editor_brightness");
        editor.onBackPressed();
        editor.onBackPressed();

        // the strip holds the 16 previews; a tap shows that effect (3: the negative) of the flipped photo
        click(editor, R.id.add_effects);
        idle(300);
        RecyclerView strip = editor.findViewById(R.id.effect_recycler);
        assertEquals(16, strip.getAdapter().getItemCount());
        Screenshots.save(editor, "photo_editor_effects");
        // Effect 3 on RIGHT gives 255 - 60 = 195 and 255 - 140 = 115: the negative of the flipped
        // photo without the brightness change.
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(500);
        assertEquals(Color.rgb(195, 195, 115), shown(editor).getPixel(10, 10));
        assertEquals(300, shown(editor).getWidth());

        click(editor, R.id.crop_image);
        // The test expects Crop_Activity to be started with an "imageuri" that names an existing
        // file.
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Crop_Activity.class.getName(), cropIntent.getComponent().getClassName());
        assertTrue(new File(cropIntent.getStringExtra("imageuri")).isFile());
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, cropIntent).setup().get();
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the crop's result intent back to the editor as if the started activity had
        // returned.
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(200, shown(editor).getWidth());
        assertEquals(200, shown(editor).getHeight());
        // The centred 200 x 200 square spans photo x 50..250, so crop x 10 is photo x 60 and crop
        // x 190 is photo x 240; the test expects LEFT and RIGHT at those points.
        assertEquals(LEFT, shown(editor).getPixel(10, 10));
        assertEquals(RIGHT, shown(editor).getPixel(190, 10));

        click(editor, R.id.done_main);
        // Up to 100 rounds of about 100 ms while the save runs, stopping once the path is set.
        for (int i = 0; i < 100 && Global.newFilterImagePath.isEmpty(); i++) {
            idle(100);
        }
        File saved = new File(Global.newFilterImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoVideoEditor/.FilterImages"), saved.getParentFile());
        // A PNG signature starts with 0x89 followed by the letters PNG, and ISO-8859-1 maps each
        // of these bytes to one char.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(png);
        // the snapshot of the square image area shows the crop: left part LEFT, right part RIGHT
        assertEquals(png.getWidth(), png.getHeight());
        assertEquals(LEFT, png.getPixel(png.getWidth() / 4, png.getHeight() / 2));
        assertEquals(RIGHT, png.getPixel(png.getWidth() * 3 / 4, png.getHeight() / 2));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveThatFailsIsShownAndTheEditorStays() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoVideoEditor/.FilterImages");
        // Creates PhotoVideoEditor so that the next line can make a plain file in place of
        // .FilterImages.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close(); // a file where the folder should be: nothing can be written there
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent().putExtra("edit_image", photo.getPath())).setup().get();
        idle(300);
        click(editor, R.id.done_main);
        // Gives the save attempt 1.5 s to fail and report.
        idle(1500);
        assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the published path empty and the editor open.
        assertEquals("", Global.newFilterImagePath);
        assertFalse(editor.isFinishing());
    }
}

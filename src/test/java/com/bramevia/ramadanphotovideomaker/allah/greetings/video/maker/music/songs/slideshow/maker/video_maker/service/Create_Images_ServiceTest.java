/*
 * Renders transition frames for three solid-colour photos through Create_Images_Service under
 * Robolectric and checks what lands in the shared MyApplication. The test fills the application's
 * selected images and theme and starts the service with the theme as an intent extra. It then
 * polls the static isImageComplete flag from the test thread. Frame paths are read back from
 * application.videoImages and frame files from the FileUtils.getImageDirectory folders. A second
 * start without a theme checks that a run ending in error still raises the flag.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.OnProgressReceiver;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.THEMES;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Create_Images_ServiceTest {

    /**
     * Last value passed to onImageProgressUpdate; the test expects 100 once rendering has ended.
     */
    private int lastProgress;

    /**
     * Writes a width x height JPEG of one colour to external storage and returns its absolute
     * path. The three calls use a landscape, a portrait and a wide shape, so each one is scaled to
     * the video size differently.
     */
    private static String photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes a rendered frame and fails unless it has the video's width and height. It returns
     * the pixel at half width and half height.
     */
    private static int centre(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
        assertEquals(MyApplication.VIDEO_WIDTH, bitmap.getWidth());
        assertEquals(MyApplication.VIDEO_HEIGHT, bitmap.getHeight());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Passes when red, green and blue each differ by under 40, since JPEG encoding does not keep a
     * solid colour exact. The failure message is the actual colour in hex.
     */
    private static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void rendersTheTransitionFramesOfEachPairForTheTheme() throws Exception {
        MyApplication application = MyApplication.getInstance();
        application.removeAllSelectedImages();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        String[] paths = {photo("a.jpg", 640, 480, colours[0]), photo("b.jpg", 300, 600, colours[1]), photo("c.jpg", 900, 300, colours[2])};
        for (String path : paths) {
            ImageData data = new ImageData();
            data.setImagePath(path);
            application.addSelectedImage(data);
        }
        MyApplication.selectedTheme = THEMES.CIRCLE_IN;
        MyApplication.isBreak = false;
        application.setCurrentTheme(MyApplication.selectedTheme.toString());
        application.setOnProgressReceiver(new OnProgressReceiver() {
            public void onVideoProgressUpdate(int progress) {
            }

            public void onImageProgressUpdate(int progress) {
                lastProgress = progress;
            }

            public void onProgressFinish(String filePath) {
            }

            public void onImageProgress(int progress) {
            }
        });

        Intent intent = new Intent(application, Create_Images_Service.class);
        intent.putExtra(Create_Images_Service.EXTRA_SELECTED_THEME, application.getCurrentTheme());
        Create_Images_Service.isImageComplete = false;
        // startCommand hands the intent to onStartCommand with start id 1. The loop then waits at
        // most 600 x 100 ms = 60 s for the flag.
        Robolectric.buildService(Create_Images_Service.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 600 && !Create_Images_Service.isImageComplete; i++) {
            Thread.sleep(100);
        }
        // Runs whatever is queued on the main looper, so anything posted there, such as progress
        // callbacks, has been delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Create_Images_Service.isImageComplete);
        assertEquals(100, lastProgress);
        // Two pairs (photo 0 to 1 and photo 1 to 2) give 30 entries each. Index pair * 30 names
        // img00, and indices pair * 30 + 21 to pair * 30 + 29 all repeat img21, e.g. 51 to 59 for
        // pair 1.
        assertEquals(60, application.videoImages.size());
        for (int pair = 0; pair < 2; pair++) {
            File dir = FileUtils.getImageDirectory("CIRCLE_IN", pair);
            assertEquals(22, dir.list().length);
            File first = new File(dir, "img00.jpg");
            File last = new File(dir, "img21.jpg");
            assertEquals(first.getAbsolutePath(), application.videoImages.get(pair * 30));
            for (int hold = pair * 30 + 21; hold < pair * 30 + 30; hold++) {
                assertEquals(last.getAbsolutePath(), application.videoImages.get(hold));
            }
            // A pair's first frame still shows its first photo and its last frame shows the next
            // photo, so pair 0 runs from red to green and pair 1 from green to blue.
            assertColour(colours[pair], centre(first));
            assertColour(colours[pair + 1], centre(last));
        }

        // A run that breaks off with an error (here, no theme in the intent) still ends.
        Create_Images_Service.isImageComplete = false;
        // Start id 2 carries no theme extra, and the wait is shorter: 100 x 100 ms = 10 s.
        Robolectric.buildService(Create_Images_Service.class, new Intent(application, Create_Images_Service.class)).create().startCommand(0, 2);
        for (int i = 0; i < 100 && !Create_Images_Service.isImageComplete; i++) {
            Thread.sleep(100);
        }
        assertTrue(Create_Images_Service.isImageComplete);
    }
}

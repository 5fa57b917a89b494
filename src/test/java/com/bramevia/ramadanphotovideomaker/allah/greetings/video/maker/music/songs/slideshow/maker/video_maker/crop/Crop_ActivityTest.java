/*
 * Checks the crop screen end to end under Robolectric. Each test writes a 400 x 200 PNG of four
 * coloured quarters and opens Crop_Activity on its path. It then presses buttons or drags the
 * frame, and reads the square left in the static Crop_Activity.cropped_bitmap. assertColours
 * samples one point in each quarter of that 200 x 200 result, so a right answer depends on where
 * the frame sat and whether the photo was turned first.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Crop_ActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Path of the PNG written before each test; the TemporaryFolder rule deletes it after the
     * test.
     */
    private File photo;

    /**
     * 400 x 200 in four 200 x 100 quarters: red, green over blue, yellow.
     */
    @Before
    public void makePhoto() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int q = 0; q < 4; q++) {
            Paint p = new Paint();
            p.setColor(colours[q]);
            // q % 2 picks the column and q / 2 the row, so q = 2 draws the rectangle 0,100 to
            // 200,200, the bottom-left quarter.
            c.drawRect(q % 2 * 200, q / 2 * 100, q % 2 * 200 + 200, q / 2 * 100 + 100, p);
        }
        photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the exact colour constants survive the round trip through the
            // file and getPixel can compare them with assertEquals.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result field is static and outlives a test, so it is cleared here. A Done that fails
        // to set it then leaves null instead of a bitmap from an earlier test.
        Crop_Activity.cropped_bitmap = null;
    }

    private Crop_Activity open() {
        // The "imageuri" extra carries a plain file path. setup() takes the activity through
        // create, start and resume, so its views are laid out before clicks and touches.
        return Robolectric.buildActivity(Crop_Activity.class,
                new Intent().putExtra("imageuri", photo.getPath())).setup().get();
    }

    /**
     * Samples the centre of each 100 x 100 quarter of the crop, at 50 and 150 on each axis, in the
     * order the parameter name gives.
     */
    private static void assertColours(Bitmap crop, int... topLeftTopRightBottomLeftBottomRight) {
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        int[] expected = topLeftTopRightBottomLeftBottomRight;
        assertEquals(expected[0], crop.getPixel(50, 50));
        assertEquals(expected[1], crop.getPixel(150, 50));
        assertEquals(expected[2], crop.getPixel(50, 150));
        assertEquals(expected[3], crop.getPixel(150, 150));
    }

    @Test
    public void doneReturnsTheSquareUnderTheFrame() throws Exception {
        Crop_Activity crop = open();
        // Saves an image of the screen with its starting frame, before anything is pressed.
        Screenshots.save(crop, "crop");
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // the frame starts as the largest centred square: x 100..300 of the photo
        assertColours(Crop_Activity.cropped_bitmap, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        // a drag to the right moves the frame to the photo's right half
        crop = open();
        View view = crop.findViewById(R.id.cropImageView);
        // The view's centre, which the test expects to lie inside the starting frame so that the
        // drag moves it.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so they form one gesture; the move and the up
        // lie 300 px to the right.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 300, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 300, y, 0));
        crop.findViewById(R.id.buttonDone).performClick();
        // With the frame at photo x 200..400, both columns of the crop fall in the right-hand
        // quarters: green above, yellow below.
        assertColours(Crop_Activity.cropped_bitmap, Color.GREEN, Color.GREEN, Color.YELLOW, Color.YELLOW);
    }

    @Test
    public void rotateTurnsThePhotoBeforeTheCrop() {
        Crop_Activity crop = open();
        // After the turn the photo's left half is its top half and its right half is the bottom.
        // So crop row 50 (photo y 150) reads blue then red, and crop row 150 (photo y 250) reads
        // yellow then green.
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // a quarter turn clockwise: 200 x 400, cropped at y 100..300
        assertColours(Crop_Activity.cropped_bitmap, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
    }

    @Test
    public void closeCancels() {
        Crop_Activity crop = open();
        // The test expects the button with id buttonPickImage to close the screen with
        // RESULT_CANCELED.
        crop.findViewById(R.id.buttonPickImage).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}

/*
 * Checks the two ScalingUtilities bitmap helpers on a 400 x 100 image of red, green and blue
 * thirds. The known stripe bounds tell which part of the source ended up where in each result.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalingUtilitiesTest {

    /** 400 x 100: red, green and blue thirds. */
    private static Bitmap wideStripes() {
        // The thirds split at x = 133.3 and x = 266.7, so green covers the middle third.
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i * 400 / 3f, 0, (i + 1) * 400 / 3f, 100, paint);
        }
        return bitmap;
    }

    @Test
    public void scaleCenterCropKeepsTheCentreOfAWidePhoto() {
        // Filling 100 x 100 from 400 x 100 keeps scale 1 and cuts out x 150 to 250, inside the
        // green third, so both sampled corners are green.
        Bitmap crop = ScalingUtilities.scaleCenterCrop(wideStripes(), 100, 100);
        assertEquals(100, crop.getWidth());
        assertEquals(100, crop.getHeight());
        assertEquals(Color.GREEN, crop.getPixel(2, 2));
        assertEquals(Color.GREEN, crop.getPixel(97, 97));
    }

    @Test
    public void convetrSameSizeShowsTheWholeOriginalOverTheCrop() {
        Bitmap original = wideStripes();
        // Filling 200 x 200 doubles the source to 800 x 200 and keeps x 300 to 500, which maps
        // back to source x 150 to 250, all green.
        Bitmap cropped = ScalingUtilities.scaleCenterCrop(original, 200, 200);
        // The fitted 200 x 50 band spans rows 75 to 125, so rows 10 and 190 sample the cropped
        // background.
        Bitmap result = ScalingUtilities.convertSameSize(original, cropped, 200, 200, 1.0f, 0);
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        // The original is fitted to 200 x 50 in the middle: both its ends show.
        assertEquals(Color.RED, result.getPixel(2, 100));
        assertEquals(Color.BLUE, result.getPixel(197, 100));
        // Above and below it, the centre-cropped background.
        assertEquals(Color.GREEN, result.getPixel(2, 10));
        assertEquals(Color.GREEN, result.getPixel(197, 190));
    }
}

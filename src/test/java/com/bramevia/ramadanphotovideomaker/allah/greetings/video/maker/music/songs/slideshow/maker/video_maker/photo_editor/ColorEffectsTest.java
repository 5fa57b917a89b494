/*
 * Runs each of the sixteen ColorEffects.coloreffects indices on a 32 x 16 gradient. It checks that
 * every result keeps the size, that no two results are equal and that the source bitmap is left
 * unchanged.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorEffectsTest {

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void sixteenDistinctEffectsOfTheSameSizeLeaveThePhoto() {
        Bitmap src = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 32; x++) {
                // Each channel stays within 0..255: x * 8 tops out at 248, y * 16 at 240 and (x +
                // y) * 5 at 225, and no two pixels share a colour.
                src.setPixel(x, y, Color.rgb(x * 8, y * 16, (x + y) * 5));
            }
        }
        int[] before = pixels(src);
        Bitmap[] effects = new Bitmap[16];
        for (int i = 0; i < 16; i++) {
            effects[i] = ColorEffects.coloreffects(i, src);
            assertEquals(32, effects[i].getWidth());
            assertEquals(16, effects[i].getHeight());
            // Compares each new result with all earlier ones, 120 pairs over the sixteen effects.
            for (int j = 0; j < i; j++) {
                assertFalse("effect " + i + " = effect " + j, effects[i].sameAs(effects[j]));
            }
        }
        // The pixel snapshot taken before the effects must still match, so no effect may draw into
        // src.
        assertArrayEquals(before, pixels(src));
    }
}

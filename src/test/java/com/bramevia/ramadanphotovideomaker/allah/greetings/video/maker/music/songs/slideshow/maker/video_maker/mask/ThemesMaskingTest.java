/*
 * Renders every ThemesMasking.EFFECT for each of ANIMATED_FRAME frames at 96 x 64. It checks that
 * each mask's alpha coverage starts near zero, rises strictly through the middle frames and ends
 * at full.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesMaskingTest {

    /**
     * Mean alpha as a fraction of full: 0 when fully clear, 1 when every alpha is 255. The
     * unsigned shift >>> 24 keeps the alpha byte positive, where >> would sign-extend it.
     */
    private static float coverage(Bitmap mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        long alpha = 0;
        for (int pixel : pixels) {
            alpha += pixel >>> 24;
        }
        return alpha / (255f * pixels.length);
    }

    @Test
    public void everyMaskGrowsFromClearToOpaque() {
        for (ThemesMasking.EFFECT effect : ThemesMasking.EFFECT.values()) {
            // Called before each effect so that its frames start from the same state.
            ThemesMasking.reinitRect();
            float previous = -1;
            for (int frame = 0; frame < ThemesMasking.ANIMATED_FRAME; frame++) {
                Bitmap mask = effect.getMask(96, 64, frame);
                assertEquals(96, mask.getWidth());
                assertEquals(64, mask.getHeight());
                float covered = coverage(mask);
                if (frame == 0) {
                    assertTrue(effect + " starts covered " + covered, covered < 0.02f);
                }
                // The first and last frames are left out of the strict-rise check; the last one is
                // checked against 1 after the loop.
                if (frame > 0 && frame < ThemesMasking.ANIMATED_FRAME - 1) {
                    assertTrue(effect + " frame " + frame + ": " + covered + " after " + previous, covered > previous);
                }
                previous = covered;
            }
            assertEquals(effect + " ends opaque", 1f, previous, 0.001f);
        }
    }
}

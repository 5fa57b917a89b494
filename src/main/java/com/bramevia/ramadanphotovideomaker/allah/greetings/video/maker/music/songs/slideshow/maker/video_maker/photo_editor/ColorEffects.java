/*
 * Turns a photo into one of sixteen colour-effect variants, always as a fresh bitmap, with no
 * state kept between calls. coloreffects takes one of two paths: for 10 and 11 it unpacks every
 * ARGB pixel into an int array, rewrites the colour channels and packs them into a new bitmap. For
 * every other index it asks matrix for a ColorMatrix and draws src through a
 * ColorMatrixColorFilter onto a blank bitmap of the same size.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The sixteen colour effects of the editor's effect strip.
 */
public class ColorEffects {

    /**
     * Effect i (0 to 15) as a new ARGB bitmap of src's size; src is left as it is. 0 is the photo
     * unchanged, 10 (posterize) and 11 (black and white) are worked out pixel by pixel, the others
     * are colour matrices. Alpha is kept.
     */
    public static Bitmap coloreffects(int i, Bitmap src) {
        if (i == 10 || i == 11) {
            int width = src.getWidth();
            int height = src.getHeight();
            // One int per pixel, so a 1080 x 1080 photo needs about 1.2 million ints, roughly 4.7
            // MB, held while the loop runs, on top of the output bitmap.
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int p = 0; p < pixels.length; p++) {
                // Alpha stays in place in the top byte. The shifts below use >>, which copies the
                // sign bit, so each colour needs & 0xff to drop the alpha bits that come down with
                // it.
                int a = pixels[p] & 0xff000000;
                int r = (pixels[p] >> 16) & 0xff;
                int g = (pixels[p] >> 8) & 0xff;
                int b = pixels[p] & 0xff;
                // Integer division happens before the multiply, so 0-63 maps to 0, 64-127 to 85,
                // 128-191 to 170 and 192-255 to 255; for example 200 / 64 = 3, and 3 * 85 = 255.
                if (i == 10) {
                    // four levels a channel: 0, 85, 170, 255
                    r = r / 64 * 85;
                    g = g / 64 * 85;
                    b = b / 64 * 85;
                } else {
                    // Weighted luminance with weights summing to 100, then a hard threshold at
                    // 128. For example r 200, g 100, b 50 gives (6000 + 5900 + 550) / 100 = 124,
                    // so the pixel turns black; the largest possible sum, 25500, stays well inside
                    // int range.
                    r = g = b = (30 * r + 59 * g + 11 * b) / 100 >= 128 ? 255 : 0;
                }
                pixels[p] = a | (r << 16) | (g << 8) | b;
            }
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.setPixels(pixels, 0, width, 0, 0, width, height);
            return out;
        }
        // The target starts fully transparent, so each output pixel is simply the filtered src
        // pixel.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(i)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static ColorMatrix matrix(int i) {
        // A new ColorMatrix starts as the identity, so the default branch copies every channel
        // unchanged. Any index without a case, including negatives and values above 15, ends up
        // there.
        ColorMatrix cm = new ColorMatrix();
        switch (i) {
            case 1: // grey
                cm.setSaturation(0);
                break;
            case 2: // sepia
                cm.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3: // negative
                // Offsets are in 0-255 units, so each colour becomes 255 minus itself, for example
                // 40 becomes 215, while alpha passes through.
                cm.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case 4: // warm
                // setScale multiplies each channel with no offset: red 220 would become 264 and is
                // clamped to 255, while blue 220 drops to 176.
                cm.setScale(1.2f, 1.05f, 0.8f, 1);
                break;
            case 5: // cool
                cm.set(new float[]{
                        0.8f, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1.2f, 0, 15,
                        0, 0, 0, 1, 0});
                break;
            case 6: // faded
                cm.set(new float[]{
                        0.8f, 0.1f, 0.1f, 0, 30,
                        0.1f, 0.75f, 0.1f, 0, 25,
                        0.05f, 0.1f, 0.6f, 0, 20,
                        0, 0, 0, 1, 0});
                break;
            case 7: // strong contrast around mid-grey
                // The scale of 1.6 and offset of -76.5 leave mid-grey where it is: 127.5 * 1.6 -
                // 76.5 = 127.5, while 200 goes to 243.5 and 50 to 3.5. Results past 0 or 255 are
                // clamped by the filter.
                cm.set(new float[]{
                        1.6f, 0, 0, 0, -76.5f,
                        0, 1.6f, 0, 0, -76.5f,
                        0, 0, 1.6f, 0, -76.5f,
                        0, 0, 0, 1, 0});
                break;
            case 8: // brighter
                cm.set(new float[]{
                        1, 0, 0, 0, 50,
                        0, 1, 0, 0, 50,
                        0, 0, 1, 0, 50,
                        0, 0, 0, 1, 0});
                break;
            case 9: // darker
                cm.setScale(0.6f, 0.6f, 0.6f, 1);
                break;
            case 12: // green
                cm.set(new float[]{
                        0.7f, 0, 0, 0, 0,
                        0, 1.2f, 0, 0, 20,
                        0, 0, 0.7f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 13: // purple
                cm.set(new float[]{
                        1.1f, 0, 0, 0, 20,
                        0, 0.7f, 0, 0, 0,
                        0, 0, 1.2f, 0, 20,
                        0, 0, 0, 1, 0});
                break;
            case 14: // red and blue swapped
                cm.set(new float[]{
                        0, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 0, 0, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 15: // vivid
                cm.setSaturation(2);
                break;
            default: // 0: as it is
                break;
        }
        return cm;
    }
}

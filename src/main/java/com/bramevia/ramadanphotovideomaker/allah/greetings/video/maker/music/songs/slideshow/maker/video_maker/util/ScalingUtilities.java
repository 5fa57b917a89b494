package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;

/**
 * Decodes photos and fits them to the video size.
 */
public class ScalingUtilities {

    /**
     * Decodes a photo file, sampled down by powers of two while it still covers the video size.
     * The caller recycles the result.
     */
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MyApplication.VIDEO_WIDTH
                && bounds.outHeight / (sample * 2) >= MyApplication.VIDEO_HEIGHT) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales src to cover width x height and crops the centre: a new bitmap of exactly that size. */
    public static Bitmap scaleCenterCrop(Bitmap src, int width, int height) {
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        float scaledWidth = scale * src.getWidth();
        float scaledHeight = scale * src.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A new width x height bitmap: cropped (already that size) as the background, and original
     * drawn whole over it, fitted, times fitScale, and centred, padding pixels from each edge.
     */
    public static Bitmap convertSameSize(Bitmap original, Bitmap cropped, int width, int height, float fitScale, int padding) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(cropped, null, new RectF(0, 0, width, height), paint);
        float scale = fitScale * Math.min((float) (width - 2 * padding) / original.getWidth(),
                (float) (height - 2 * padding) / original.getHeight());
        float fittedWidth = scale * original.getWidth();
        float fittedHeight = scale * original.getHeight();
        float left = (width - fittedWidth) / 2;
        float top = (height - fittedHeight) / 2;
        canvas.drawBitmap(original, null, new RectF(left, top, left + fittedWidth, top + fittedHeight), paint);
        return result;
    }
}

/*
 * Reads the default display's width in pixels. GalleryView uses it to size its square grid cells.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MyUtils {

    /** The display width in pixels. */
    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}

/*
 * Resolves the launcher activity from the app's MAIN/LAUNCHER intent instead of naming a class,
 * and checks the shaded title by its pixels. It then drives the main looper until the splash
 * finishes and follows the started intent to FrontActivity.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app from its launcher entry and runs the splash until the home screen shows, saving a
 * screenshot of each screen (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashFillsTheTitlesCountsToHundredAndOpensHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null when the manifest gives this package no launcher activity, which the assert then
        // reports.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull(info);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        // The titles are painted with the t21 bitmap.
        TextView title = splash.findViewById(R.id.tv1);
        // A shader must be set on the paint; the pixel check below shows that it actually draws.
        assertNotNull(title.getPaint().getShader());
        Bitmap titlePixels = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(titlePixels));
        // One pixel matching that exact ARGB value is enough.
        assertTrue(hasColour(titlePixels, 0xFFE6AA14));

        ProgressBar progressBar = splash.findViewById(R.id.progressbar);
        TextView status = splash.findViewById(R.id.progress_status);
        // Runs the tasks due within the first 800 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        boolean saved = false;
        // Real time passes as well: up to 400 rounds of 25 ms, about 10 s in all, idling the main
        // looper after each. The loop stops as soon as the splash is finishing.
        for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Saves a single screenshot, the first time progress reaches half.
            if (!saved && progressBar.getProgress() >= 50) {
                Screenshots.save(splash, "splash");
                saved = true;
            }
        }
        assertTrue(splash.isFinishing());
        assertEquals(100, progressBar.getProgress());
        assertEquals("100 %", status.getText().toString());

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), home.getComponent().getClassName());
        Screenshots.save(Robolectric.buildActivity(FrontActivity.class, home).setup().get(), "home");
    }

    /**
     * Scans row by row and returns at the first pixel equal to colour, alpha included; it returns
     * false only after checking every pixel.
     */
    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}

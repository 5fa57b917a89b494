/*
 * Checks the home screen's two buttons by the intents their clicks start, then shows that back
 * opens the exit screen for a result instead of closing home. The exit screen is built twice from
 * that intent. The result code each of its buttons sets is passed back to home through
 * receiveResult: No's code leaves home open, and Yes's RESULT_OK finishes it.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds.ExitAddsActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    @Test
    public void homeButtonsOpenTheirScreensAndBackAsksBeforeClosing() {
        // setup() takes the activity through create, start, resume and visible, so its buttons can
        // be clicked.
        FrontActivity home = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        home.findViewById(R.id.create_video).performClick();
        // getNextStartedActivity takes the oldest unread start, so each check pairs with the click
        // just before it.
        Intent gallery = shadowHome.getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("multi_selection", false));
        // The gallery is asked for multi-selection with a cap of 30 photos.
        assertEquals(30, gallery.getIntExtra("max", 0));

        home.findViewById(R.id.my_creations).performClick();
        assertEquals(New_Gallery.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowHome.getNextStartedActivityForResult();
        assertEquals(ExitAddsActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertFalse(home.isFinishing());

        // The exit screen's No keeps the app open; its Yes closes it.
        ExitAddsActivity no = Robolectric.buildActivity(ExitAddsActivity.class, exit.intent).setup().get();
        no.findViewById(R.id.btnno).performClick();
        // receiveResult hands the code No set to home's onActivityResult, as the system would when
        // the exit screen returns.
        shadowHome.receiveResult(exit.intent, shadowOf(no).getResultCode(), null);
        assertFalse(home.isFinishing());

        ExitAddsActivity yes = Robolectric.buildActivity(ExitAddsActivity.class, exit.intent).setup().get();
        yes.findViewById(R.id.btnyes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        shadowHome.receiveResult(exit.intent, shadowOf(yes).getResultCode(), null);
        assertTrue(home.isFinishing());
    }
}

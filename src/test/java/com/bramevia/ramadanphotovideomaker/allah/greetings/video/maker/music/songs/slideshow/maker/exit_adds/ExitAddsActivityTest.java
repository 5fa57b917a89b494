/*
 * Checks the exit screen two ways. Without a readable app list, it shows nine built-in tiles whose
 * clicks open a store URI by ACTION_VIEW, and Yes finishes it with RESULT_OK. With
 * READ_EXTERNAL_STORAGE granted, it builds its tiles from a JSON file on external storage, and
 * back also gives RESULT_OK.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ExitAddsActivityTest {

    /**
     * Builds a fresh tile view from the adapter with no view to reuse, so a tile can be read
     * without the grid having laid out its children.
     */
    private static String tileName(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void showsTheBuiltInAppsAndOpensTheChosenOnesStorePage() throws Exception {
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Nature Photo Editor", tileName(grid, 0));
        Screenshots.save(exit, "exit");

        // Clicks the second tile, which must open that tile's own store page URI.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor",
                store.getData().toString());

        exit.findViewById(R.id.btnyes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void readsTheAppsFromTheStoredListWhenStorageMayBeRead() throws Exception {
        File list = new File(Environment.getExternalStorageDirectory(), ".ExampleApps/exitAds.txt");
        list.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(list)) {
            // Two entries, each with a name, an icon link, a store link and a version number.
            writer.write("{\"exit_ads\":[{\"app_name\":\"First App\",\"app_icon_link\":\"http://localhost/1.png\","
                    + "\"app_play_store_link\":\"market://details?id=first.app\",\"version_number\":1},"
                    + "{\"app_name\":\"Second App\",\"app_icon_link\":\"http://localhost/2.png\","
                    + "\"app_play_store_link\":\"market://details?id=second.app\",\"version_number\":2}]}");
        }

        // Without permission to read storage, the file is not read.
        ExitAddsActivity denied = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        // The file is already there, yet the nine built-in tiles are still shown.
        assertEquals(9, ((GridView) denied.findViewById(R.id.gridView)).getAdapter().getCount());

        // Only activities built after the grant see it, so a new one is built below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);
        // Two tiles come from the two entries, kept in file order.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Second App", tileName(grid, 1));

        exit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }
}

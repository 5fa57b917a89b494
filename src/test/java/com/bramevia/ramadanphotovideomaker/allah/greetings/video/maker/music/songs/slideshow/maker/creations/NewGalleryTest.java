/*
 * Writes small files with set modification times into the app's video folder and opens New_Gallery
 * with one of them in EXTRA_TEXT. It then checks the list order, that the mp3 is left out, which
 * path the VideoView plays, and that tapping a row switches the video and checks that row.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** My creations lists the saved videos newest first and plays the one passed in or tapped. */
@RunWith(RobolectricTestRunner.class)
public class NewGalleryTest {

    /**
     * Four zero bytes are enough: only the name and modification time affect the list, and the
     * VideoView is checked only for its path and state.
     */
    private static File file(String name, long modified) throws Exception {
        File file = new File(FileUtils.APP_DIRECTORY, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 0});
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void j13_videos_newest_first_and_the_passed_one_plays() throws Exception {
        // mkdirs runs first because listFiles gives null for a missing folder; mp4 files left by
        // earlier runs are removed so the count is exactly 2.
        FileUtils.APP_DIRECTORY.mkdirs();
        for (File old : FileUtils.APP_DIRECTORY.listFiles()) {
            if (old.getName().endsWith(".mp4")) {
                old.delete();
            }
        }
        File older = file("video_2024_Mar_10_10_00_00.mp4", 1700000000000L);
        // 1700000900000 - 1700000000000 ms is 900 s later, so this file lists first.
        File newer = file("video_2024_Mar_11_10_00_00.mp4", 1700000900000L);
        // The newest file of all, but not an mp4, so it must not appear.
        file("audio.mp3", 1700000990000L);

        // The older file is passed in, so seeing it play shows that the passed path wins over the
        // newest-first order.
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, older.getAbsolutePath());
        New_Gallery activity = Robolectric.buildActivity(New_Gallery.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvVideos);
        assertEquals(2, list.getCount());
        assertEquals(newer.getName(), list.getItemAtPosition(0));
        assertEquals(older.getName(), list.getItemAtPosition(1));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(older.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Screenshots.save(activity, "new_gallery");

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(newer.getAbsolutePath(), video.getVideoPath());
        assertEquals(0, list.getCheckedItemPosition());
    }
}

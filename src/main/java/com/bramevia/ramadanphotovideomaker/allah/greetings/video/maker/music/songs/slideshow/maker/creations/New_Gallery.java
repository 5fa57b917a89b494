/*
 * Collects the .mp4 files found directly in FileUtils.APP_DIRECTORY and sorts them by
 * last-modified time. It builds the row names from that sorted list, so a list position is also an
 * index into videos. Both a tap and the path passed in on arrival go through play(), which marks
 * the row and starts the VideoView.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My creations: the saved videos, newest first. The one tapped, or the one named by
 * Intent.EXTRA_TEXT on arrival, plays at the top.
 */
public class New_Gallery extends AppCompatActivity {

    private VideoView videoView;
    private ListView listView;
    private final ArrayList<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gallery);
        videoView = (VideoView) findViewById(R.id.videoView);
        listView = (ListView) findViewById(R.id.lvVideos);
        listView.setEmptyView(findViewById(R.id.tvEmpty));

        File[] files = FileUtils.APP_DIRECTORY.listFiles();
        // listFiles returns null when the directory is missing or cannot be read. The list then
        // stays empty and tvEmpty shows instead.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order. Files modified at 200 and 100 list
                // as 200 first. Long.compare avoids the overflow a subtraction cast to int could
                // hit.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });

        String path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (path != null) {
            // indexOf relies on File.equals, which compares path names. The extra must therefore
            // spell the same path as the listed file (directory plus name). If it does not, the
            // result is -1 and nothing plays.
            play(videos.indexOf(new File(path)));
        }
    }

    private void play(int position) {
        // -1 comes from a path that is not in the list.
        if (position < 0) {
            return;
        }
        listView.setItemChecked(position, true);
        videoView.setVideoPath(videos.get(position).getAbsolutePath());
        videoView.start();
    }
}

/*
 * Plays a looping preview of the slideshow frames listed in the shared application object,
 * decoding one file per tick on a main-thread Handler and drawing the chosen border frame in a
 * second ImageView above it. The activity registers as the application's progress receiver, so the
 * frame-rendering and video services report percentages into the progress text. The finished
 * video's path is handed on to the gallery screen. onCreate renders the frames again only when the
 * photos were rearranged or the frame count no longer matches them. One horizontal RecyclerView
 * switches between the themes, frames and photos adapters.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.OnProgressReceiver;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.SelectedImageAdapter1;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters.FrameAdapter;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters.OnItemClickListner;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters.ThemesAdapter;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.MusicData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.Global;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service.Create_video_audio_Service;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the rendered transition frames with the chosen border frame over them, and offers the
 * themes, the frames, the selected photos, the music and the create-video control.
 */
public class Video_preview_activity extends AppCompatActivity implements OnProgressReceiver {

    /**
     * Shared singleton holding the theme, frame, music and the videoImages path list; the play
     * loop reads that list, and this class clears it before each new render.
     */
    private MyApplication application;
    private ImageView ivPreview;
    private ImageView ivFrame;
    private TextView tvProgress;
    private Button btnMusic;
    private Button btnCreate;
    private RecyclerView rvList;
    private ThemesAdapter themesAdapter;
    private FrameAdapter frameAdapter;
    private SelectedImageAdapter1 imageAdapter;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and every
     * playRunnable tick runs on the UI thread, where ivPreview may be touched.
     */
    private final Handler handler = new Handler();
    /** Index in application.videoImages of the frame shown next. */
    private int playIndex = 0;
    /**
     * Last percentages the services reported; both start at 0 for each new activity and are read
     * only by showProgress.
     */
    private int imageProgress = 0;
    private int videoProgress = 0;

    /** Shows one rendered frame and schedules the next, 30 / getSecond() a second, looping. */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<String> frames = application.videoImages;
            // Wraps to the first frame at the end and after the list shrinks: with 60 frames,
            // index 59 is shown, playIndex becomes 60, and the next tick starts again at 0.
            if (playIndex >= frames.size()) {
                playIndex = 0;
            }
            // With an empty list nothing is drawn, but the loop keeps posting, so frames appear as
            // soon as the list fills again.
            if (frames.size() > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(frames.get(playIndex));
                // decodeFile gives null for a file it cannot read or decode; the previous picture
                // then stays and the index still advances.
                if (bitmap != null) {
                    ivPreview.setImageBitmap(bitmap);
                }
                playIndex++;
            }
            // The delay is 1000 × getSecond() / 30 ms, truncated to long: a getSecond() of 2 gives
            // 66 ms, so 30 frames take about two seconds; a value of 0 reposts with no delay.
            handler.postDelayed(this, (long) (1000 * application.getSecond() / 30));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        application = MyApplication.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Preview");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        btnMusic = (Button) findViewById(R.id.btnMusic);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        rvList = (RecyclerView) findViewById(R.id.rvList);
        // One list serves all three tabs; the tab buttons below only swap its adapter, and themes
        // are shown first.
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        themesAdapter = new ThemesAdapter(this);
        frameAdapter = new FrameAdapter(this);
        imageAdapter = new SelectedImageAdapter1(this);
        // A strip shows just the photos, without the padding cells of the collapsed grid.
        imageAdapter.isExpanded = true;
        imageAdapter.setOnItemClickListner(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // The photo is already out of the selection: render the frames again without it.
                application.videoImages.clear();
                // Rewinds so playback starts at the first newly rendered frame rather than
                // wherever the old index stood.
                reset();
                startImageService();
            }
        });
        rvList.setAdapter(themesAdapter);

        findViewById(R.id.btnThemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvList.setAdapter(themesAdapter);
            }
        });
        findViewById(R.id.btnFrames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvList.setAdapter(frameAdapter);
            }
        });
        findViewById(R.id.btnPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvList.setAdapter(imageAdapter);
            }
        });
        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMusic();
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the service starts so a second tap cannot start it again;
                // nothing here enables it again, because onProgressFinish closes the screen.
                btnCreate.setEnabled(false);
                startService(new Intent(Video_preview_activity.this, Create_video_audio_Service.class));
            }
        });

        // Registered before any service is started below, so the first progress report already
        // reaches this activity.
        application.setOnProgressReceiver(this);
        // Clears the static flag that onBackPressed sets, which may still be left from a previous
        // visit.
        MyApplication.isBreak = false;
        // Must come before startImageService, which reads getCurrentTheme for its extra.
        application.setCurrentTheme(MyApplication.selectedTheme.toString());
        // Reapplies the saved frame, which also decodes frame_sticker_pic again for this visit.
        setFrame(application.getFrame());
        if (application.getMusicData() != null) {
            // Shows only the file name of the track path; for example, /sdcard/Music/song.mp3
            // becomes "Music: song.mp3".
            btnMusic.setText("Music: " + new File(application.getMusicData().track_data).getName());
        }
        // Each pair of photos gives 30 frames; a new order from the arrange screen needs new ones.
        if (Global.isFromRearrange || application.videoImages.size() != (application.getSelectedImages().size() - 1) * 30) {
            // Cleared at once, so a later visit does not render again for the same rearrangement.
            Global.isFromRearrange = false;
            application.videoImages.clear();
            startImageService();
        }
        showProgress();
        handler.post(playRunnable);
    }

    /**
     * Both callers clear videoImages just before this, so rendering starts from an empty list.
     */
    private void startImageService() {
        Intent intent = new Intent(this, Create_Images_Service.class);
        intent.putExtra(Create_Images_Service.EXTRA_SELECTED_THEME, application.getCurrentTheme());
        startService(intent);
    }

    /** Lists the device's songs; the one chosen becomes the video's music. */
    private void chooseMusic() {
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<MusicData> songs = new ArrayList<>();
        // Columns are read by position below: index 0 is TITLE, 1 is DATA (the file path) and 2 is
        // DURATION, with rows sorted by title.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor is treated like no songs and ends in the toast.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicData musicData = new MusicData();
                musicData.track_data = cursor.getString(1);
                musicData.track_duration = cursor.getLong(2);
                // titles and songs grow in step, so the dialog position which picks the song with
                // that title.
                titles.add(cursor.getString(0));
                songs.add(musicData);
            }
            cursor.close();
        }
        if (songs.isEmpty()) {
            Toast.makeText(this, "No songs found", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Choose music")
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored MusicData carries only track_data and track_duration.
                        application.setMusicData(songs.get(which));
                        btnMusic.setText("Music: " + titles.get(which));
                    }
                })
                .show();
    }

    /** The chosen frame drawable, or -1 for none. */
    public int getFrame() {
        return application.getFrame();
    }

    public void setFrame(int frame) {
        // For -1 this also drops MyApplication.frame_sticker_pic.
        application.setFrame(frame);
        if (frame == -1) {
            ivFrame.setImageDrawable(null);
        } else {
            // Decoded from the resource on every call, so each call gives frame_sticker_pic a
            // fresh bitmap.
            MyApplication.frame_sticker_pic = BitmapFactory.decodeResource(getResources(), frame);
            // A bitmap of its own: the video service recycles frame_sticker_pic.
            ivFrame.setImageResource(frame);
        }
    }

    /** Playback starts again from the first frame. */
    public void reset() {
        playIndex = 0;
    }

    private void showProgress() {
        // For example, 40 and 0 give "Frames: 40 %    Video: 0 %".
        tvProgress.setText("Frames: " + imageProgress + " %    Video: " + videoProgress + " %");
    }

    @Override
    public void onVideoProgressUpdate(int progress) {
        // Sets the TextView directly, so this must be called on the main thread.
        videoProgress = progress;
        showProgress();
    }

    @Override
    public void onImageProgressUpdate(int progress) {
        imageProgress = progress;
        showProgress();
    }

    @Override
    public void onImageProgress(int progress) {
        // The same value has just come through onImageProgressUpdate.
    }

    @Override
    public void onProgressFinish(String filePath) {
        GalleryActivity.finish = -1;
        Intent intent = new Intent(this, New_Gallery.class);
        // New_Gallery takes the path it plays from EXTRA_TEXT, as NewGalleryTest checks.
        intent.putExtra(Intent.EXTRA_TEXT, filePath);
        startActivity(intent);
        // Finishing here means that going back from the gallery does not return to this preview.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops the frame rendering.
        MyApplication.isBreak = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the loop; otherwise the runnable keeps reposting itself and keeps this destroyed
        // activity reachable.
        handler.removeCallbacks(playRunnable);
        // Cleared only if the receiver is still this activity, so a newer preview that registered
        // itself in its own onCreate keeps receiving progress.
        if (application.getOnProgressReceiver() == this) {
            application.setOnProgressReceiver(null);
        }
        super.onDestroy();
    }
}

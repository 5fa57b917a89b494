package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker;

import android.app.Application;
import android.graphics.Bitmap;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.MusicData;

import java.util.ArrayList;

/**
 * Holds what the screens and services share: the selected photos, the rendered frames, the theme,
 * the music and the frame of the video being made.
 */
public class MyApplication extends Application {

    /** Output size; even, as libx264 needs. */
    public static final int VIDEO_WIDTH = 480;
    public static final int VIDEO_HEIGHT = 320;

    private static MyApplication instance;

    public static THEMES selectedTheme = THEMES.Shine;
    /** Set to stop rendering. */
    public static boolean isBreak = false;
    /** The chosen frame decoded, or null for none. */
    public static Bitmap frame_sticker_pic;
    /** The arrange screen's paths. */
    public static ArrayList<String> images1 = new ArrayList<>();

    /** Paths of the rendered frames in play order: 30 a pair of photos. */
    public ArrayList<String> videoImages = new ArrayList<>();
    public boolean isEditModeEnable = false;
    /** 10000 means no trim is pending. */
    public int min_pos = 10000;

    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private String currentTheme = selectedTheme.toString();
    private OnProgressReceiver onProgressReceiver;
    private MusicData musicData;
    private int frame = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
    }

    public void removeSelectedImage(int position) {
        selectedImages.remove(position);
    }

    public void removeAllSelectedImages() {
        selectedImages.clear();
    }

    /** After a video is made: no photos and no frames are left selected. */
    public void clearAllSelection() {
        selectedImages.clear();
        videoImages.clear();
    }

    public void initArray() {
        videoImages = new ArrayList<>();
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    /** Seconds each photo takes: its 30 frames play at 30 / getSecond() a second. */
    public float getSecond() {
        return 1.0f;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public int getFrame() {
        return frame;
    }

    /** The chosen frame drawable, or -1 for none, which also drops the decoded frame. */
    public void setFrame(int frame) {
        this.frame = frame;
        if (frame == -1) {
            frame_sticker_pic = null;
        }
    }
}

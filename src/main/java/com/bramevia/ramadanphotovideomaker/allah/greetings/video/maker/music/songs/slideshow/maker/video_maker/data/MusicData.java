package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data;

/**
 * The chosen song: its file path and its length in milliseconds.
 */
public class MusicData {

    public String track_data;
    public long track_duration;
}

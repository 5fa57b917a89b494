/*
 * Holds FrameType, the enum MyAdapter switches on to choose which click callback fires.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

public class Temp_values {

    public enum FrameType {
        BACKGROUNDS, OVERLAYS, FRAMES, GRID_ITEMS, TEXTS, EFFECTS, THEMES
    }

}

/*
 * Integer codes 0 to 2 for tick marks: NONE, REC and OVAL.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

public interface TickType {
    int NONE = 0;
    int REC = 1;
    int OVAL = 2;
}

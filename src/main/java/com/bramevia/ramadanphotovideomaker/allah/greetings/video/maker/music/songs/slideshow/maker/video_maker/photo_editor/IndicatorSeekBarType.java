/*
 * Integer codes 0 to 4 naming continuous or discrete seek bar styles, with or without ticks and
 * texts.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

public interface IndicatorSeekBarType {
    int CONTINUOUS = 0;
    int CONTINUOUS_TEXTS_ENDS = 1;
    int DISCRETE_TICKS = 2;
    int DISCRETE_TICKS_TEXTS = 3;
    int DISCRETE_TICKS_TEXTS_ENDS = 4;
}

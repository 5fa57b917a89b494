/*
 * Integer codes 0 to 3 naming indicator shapes, from rectangle to custom.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

public interface IndicatorType {
    int RECTANGLE = 0;
    int RECTANGLE_ROUNDED_CORNER = 1;
    int CIRCULAR_BUBBLE = 2;
    int CUSTOM = 3;
}

package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

/**
 * Values handed between the arrange screen, the editor and the preview.
 */
public class Global {

    /** The editor's saved result; empty when there is none. */
    public static String newFilterImageName = "";
    public static String newFilterImagePath = "";
    /** The grid slot that the editor's result replaces. */
    public static int imageFilterPosition;
    /** Set when the arrange screen hands a new order to the preview. */
    public static boolean isFromRearrange;
}

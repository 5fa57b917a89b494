/*
 * Mutable holder for one MediaStore image row (_ID, display name, file path) plus a picked flag.
 * There is no equals override, so list lookups match only the same object.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

/**
 * One photo of the device's gallery.
 */
public class Image {

    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image() {
    }

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

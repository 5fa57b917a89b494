/*
 * Serializable holder for one string, exposed through a plain getter and setter; the value starts
 * as null.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

import java.io.Serializable;

public class AdsNumbers implements Serializable
{
    String numbersString;

    public String getNumbersString() {
        return numbersString;
    }

    public void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}

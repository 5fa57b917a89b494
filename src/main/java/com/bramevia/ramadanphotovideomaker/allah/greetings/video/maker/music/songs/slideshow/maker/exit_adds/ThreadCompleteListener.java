package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

/** 
 * Callback for signalling that a worker thread has completed.
 */

public interface ThreadCompleteListener {

   public void notifyOfExitThreadComplete();

   public void notifyOfShareThreadComplete();

    public void notifyOfMainThreadComplete();

}

/*
 * Callback contract: receivers get integer progress for video and image work, then the finished
 * file's path.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker;

public interface OnProgressReceiver {
    void onVideoProgressUpdate(int progress);
    void onImageProgressUpdate(int progress);
    void onProgressFinish(String filePath);
    
    void onImageProgress(int progress);
}

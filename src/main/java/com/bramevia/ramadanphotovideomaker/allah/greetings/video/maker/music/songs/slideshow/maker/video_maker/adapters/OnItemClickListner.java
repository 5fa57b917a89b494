/*
 * Callback that receives a clicked view and an item of type T.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
   void onItemClick(View view, T item);

}

/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and passes on its "reason" extra: "homekey"
 * calls onHomePressed, "recentapps" calls onRecentAppPressed, and any other reason is dropped. The
 * listener is read when each broadcast arrives, so it can be set before or after startWatch, and
 * while it is null broadcasts are ignored.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the Home or the recent-apps key closes the system dialogs.
 */
public class HomeWatcher {

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Each call registers another receiver on the same context, so two calls deliver each key
        // press twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    listener.onRecentAppPressed();
                }
            }
        }, filter);
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppPressed();
    }
}

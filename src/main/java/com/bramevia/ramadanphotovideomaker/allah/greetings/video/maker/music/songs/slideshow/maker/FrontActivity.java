/*
 * Home screen with two buttons. One opens the photo picker, asking for several photos and at most
 * 30. The other opens the list of saved videos. Back does not close this screen directly; it opens
 * the exit screen for a result. Only a RESULT_OK reply finishes this activity, and any other reply
 * leaves the home screen in place.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds.ExitAddsActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;

/**
 * The home screen: create a video from photos, or see the videos already made.
 */
public class FrontActivity extends AppCompatActivity {

    /**
     * The request code that onActivityResult checks, so that replies from other screens are
     * ignored.
     */
    private static final int REQUEST_EXIT = 1;

    /**
     * The exit screen waits for the exit-ads download of an outside ads service, which is not part
     * of this app, so it never completes.
     */
    public static boolean isExitThreadCompleted() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        findViewById(R.id.create_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrontActivity.this, GalleryActivity.class);
                // The extras are read by key on the receiving side, so these key names have to
                // match what the picker looks up.
                intent.putExtra("multi_selection", true);
                intent.putExtra("max", 30);
                startActivity(intent);
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, New_Gallery.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen on its own; closing waits on the
        // exit screen's reply.
        startActivityForResult(new Intent(this, ExitAddsActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An exit screen left with back and no setResult replies RESULT_CANCELED, so the home
        // screen stays.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}

/*
 * Hosts a horizontal photo picker built on GalleryView. The "multi_selection" extra (default
 * false) and the "max" extra (default 30) configure it. The static finish flag is reset to 0 on
 * creation. On every resume the gallery refreshes, and if the flag holds -1 the screen closes
 * itself. onPhotoSelection shows the selection count in the toolbar counter.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

import it.sephiroth.android.library.widget.HListView;

public class GalleryActivity extends AppCompatActivity {

    private GalleryView mGalleryPhoto;

    private TextView textviewCounter;

    /**
     * Static, so one copy is shared by all instances and can be set without a reference to the
     * activity. The field finish is separate from the finish() method.
     */
    public static int count, finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grid_collage_gallery);

        ImageView imageView_tb = findViewById(R.id.image_tb);
        // The toolbar icon runs the normal back handling and then also calls finish() directly.
        imageView_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        HListView hListView = findViewById(R.id.hListView1);
        LinearLayout hListView_parent = findViewById(R.id.layoutGalleryPhoto);

        final RelativeLayout toolbar = findViewById(R.id.toolbar_grid);

        textviewCounter = findViewById(R.id.textview_photo_counter);

        boolean isMultiSelection = getIntent().getBooleanExtra("multi_selection", false);
        int max = getIntent().getIntExtra("max", 30);

        mGalleryPhoto = new GalleryView(this, hListView_parent, hListView, toolbar, max);
        mGalleryPhoto.setMultiSelection(isMultiSelection);
        finish = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the event is consumed. Other keys, such as volume, go on as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    /**
     * Shows counter as text with no range check, so any value passed in is displayed as is.
     */
    public void onPhotoSelection(int counter) {
        textviewCounter.setText(String.valueOf(counter));
    }

    @Override
    protected void onResume() {
        // The refresh runs before the finish check, so the list reloads even when the screen is
        // about to close.
        mGalleryPhoto.refresh();
        if (finish == -1) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

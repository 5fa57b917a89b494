/*
 * Shows the image paths passed in through the "values" Intent extra as a three-column grid that
 * the user can reorder by long-press drag, trim with a delete icon, or send to PhotoEditorActivity
 * with an edit icon. imageArr is the working list, and separated and myObjects are rebuilt from it
 * whenever the grid is refreshed; myObjects backs both the adapter and MyApplication.images1. Drag
 * moves are mirrored into imageArr. An edit result left in Global's filter name and path is
 * swapped in at Global.imageFilterPosition in onResume. The done button runs MyCustomAsyncTask,
 * whose saveAndOpenPreview copies the adapter's order into MyApplication's selected images and
 * opens Video_preview_activity, either directly or after an interstitial closes.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.MyUtils;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.KprogressHUD.KProgressHUD;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid.BaseDynamicGridAdapter;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid.DynamicGridView;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.Global;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.PhotoEditorActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GridBitmaps_Activity extends AppCompatActivity {

    /**
     * Name of the scratch file that mFileTemp points to, either in external storage or in the
     * app's files directory.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static RelativeLayout auto_hint;
    /**
     * Set to 1 by the original button and whenever the crop options are hidden, and to 0 by the
     * scaled button; being static, the value is shared by every instance in the process.
     */
    public static int image_pos;
    Button originalButton, scaledButton;
    LinearLayout cropOptionsLayout, toolbarDoneLayout;
    TextView toolbarTitleView;
    private ImageView back_arrow;
    ImageView hintCloseView;
    private DynamicGridView gridView;
    private GridDynamicAdapter adapter;
    /**
     * Path array rebuilt from imageArr on every refresh; its length must equal the adapter's item
     * count because saveAndOpenPreview and the edit click read adapter.getItem for each of its
     * indexes.
     */
    private String[] separated;
    /**
     * Working list of Image entries, kept in the grid's visible order by OnDrag so that grid
     * positions can index it directly.
     */
    private ArrayList<Image> imageArr;
    private int frameActivity, maxResolution;
    /**
     * Replaced in onCreate by the list from the launching Intent.
     */
    private ArrayList<String> tempArrayList = new ArrayList<>();
    private ArrayList<String> myObjects;
    /**
     * Destination of the byte copy made on each edit click.
     */
    private File mFileTemp;
    private MyApplication myapplication;
    /**
     * Shared by both async tasks: each one creates and shows a new HUD in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private KProgressHUD hud;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes one grid cell by dropping it from imageArr and rebuilding separated, myObjects and
     * the adapter from what remains.
     */
    public void removeImage(int index) {

        // index is the position captured when the cell was bound; for example, removing 1 from
        // [A,B,C] leaves [A,C] and a two-element separated array.
        imageArr.remove(index);
        separated = new String[imageArr.size()];
        for (int j = 0; j < imageArr.size(); j++) {
            separated[j] = imageArr.get(j).path;
        }
        // myObjects is changed in place rather than replaced, so MyApplication.images1, which
        // holds the same list object, sees the removal too.
        myObjects.clear();
        Collections.addAll(myObjects, separated);
        // A fresh adapter makes every cell rebind, so each delete and edit listener captures its
        // shifted position instead of the old one.
        adapter = new GridDynamicAdapter(this, myObjects, 3, this);
        gridView.setAdapter(adapter);
    }

    private void remove(int index) {
        imageArr.remove(index);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        auto_hint = (RelativeLayout) findViewById(R.id.auto_hint);

        hintCloseView = (ImageView) findViewById(R.id.hint_close);
        hintCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auto_hint.setVisibility(View.GONE);
            }

        });
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        this.toolbarTitleView = (TextView) findViewById(R.id.toolbarText1);
        this.back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.toolbarDoneLayout = (LinearLayout) findViewById(R.id.toolbardone);
        this.originalButton = (Button) findViewById(R.id.original);
        this.scaledButton = (Button) findViewById(R.id.scaled);
        this.cropOptionsLayout = (LinearLayout) findViewById(R.id.cropOptions);
        // Without external storage, the temp file goes to app-private storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            this.mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // The crop options stay visible only when frameActivity is 1; otherwise image_pos falls
        // back to 1, the same value the original button sets.
        if (this.frameActivity == 1) {
            this.cropOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            this.cropOptionsLayout.setVisibility(View.INVISIBLE);
            image_pos = 1;
        }
        this.toolbarDoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyCustomAsyncTask().execute();
            }
        });
        // Clearing any pending edit result here keeps the onResume that runs right after onCreate
        // from applying a leftover result to this new list.
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        imageArr = new ArrayList<>();


        // The launching Intent must carry a "values" string list; if the extra is absent this is
        // null and the loop below throws. Each path becomes one Image in the same order.
        tempArrayList = getIntent().getStringArrayListExtra("values");
        for (String s : tempArrayList) {
            Image image = new Image();
            image.setPath(s);
            imageArr.add(image);
        }
        this.originalButton.setBackgroundResource(R.drawable.custom_bg);
        this.scaledButton.setBackgroundResource(R.drawable.custom_bg2);

        // Drag moves go to OnDrag, a long press enters edit mode, and a drop leaves it again.
        gridView.setOnDragListener(new OnDrag());
        gridView.setOnItemLongClickListener(new LongClick());
        gridView.setOnItemClickListener(new OnClickItem());
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {

            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
            }
        });
        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting image_pos and then reattaching the adapter forces every cell to redraw;
                // the two backgrounds swap to mark the chosen mode.
                image_pos = 1;
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);

                originalButton.setBackgroundResource(R.drawable.custom_bg2);
                scaledButton.setBackgroundResource(R.drawable.custom_bg);
            }
        });
        scaledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the original button, but with image_pos 0 and the highlight moved to the
                // scaled button.
                image_pos = 0;
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
                originalButton.setBackgroundResource(R.drawable.custom_bg);
                scaledButton.setBackgroundResource(R.drawable.custom_bg2);
            }
        });
        // Builds the first grid; onResume, which always follows onCreate, repeats this same
        // rebuild.
        this.separated = new String[imageArr.size()];
        for (int index = 0; index < imageArr.size(); index++) {
            this.separated[index] = imageArr.get(index).path;
        }
        myObjects = new ArrayList<>();
        myObjects.clear();
        for (String s : separated) {
            myObjects.add(s);
        }
        adapter = new GridDynamicAdapter(this, myObjects, 3, this);
        gridView.setAdapter(adapter);
        myapplication = MyApplication.getInstance();
        // Shares the very list the adapter holds, so in-place changes to myObjects are visible
        // through images1 until onResume swaps in a new list.
        MyApplication.images1 = myObjects;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty path means PhotoEditorActivity returned an edited image for the cell
        // recorded in Global.imageFilterPosition.
        if (!Global.newFilterImagePath.equals("")) {
            // The index is valid because the edit click rebuilt imageArr from the adapter's order
            // just before the editor opened. For example, editing the second cell of [A,B,C]
            // stores 1, and an edited path P turns the list into [A,P,C].
            Image image = this.imageArr.get(Global.imageFilterPosition);
            // The new entry keeps the old entry's id and isSelected values and takes its name and
            // path from Global.
            this.imageArr.set(Global.imageFilterPosition, new Image(image.id, Global.newFilterImageName, Global.newFilterImagePath, image.isSelected));
            // Clearing both globals makes the result apply once, so a later resume does not
            // overwrite the cell again.
            Global.newFilterImageName = "";
            Global.newFilterImagePath = "";
        }
        // Rebuilds the path array, a new myObjects list and a new adapter from imageArr, then
        // points MyApplication.images1 at the new list.
        this.separated = new String[imageArr.size()];
        for (int index = 0; index < imageArr.size(); index++) {
            this.separated[index] = imageArr.get(index).path;
        }
        myObjects = new ArrayList<>();
        myObjects.clear();
        for (String s : separated) {
            myObjects.add(s);
        }
        adapter = new GridDynamicAdapter(this, myObjects, 3, this);
        gridView.setAdapter(adapter);
        MyApplication.images1 = myObjects;

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // An active drag is ended first so the grid is not left in edit mode while the activity
        // finishes.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        // Pending edit results are dropped before leaving.
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        finish();
    }

    /**
     * Runs on the UI thread from MyCustomAsyncTask.onPostExecute; it saves the grid's current
     * order as the app's selection and then opens the preview.
     */
    void saveAndOpenPreview() {
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        // Ending edit mode first means the adapter order read below is the final one.
        gridView.stopEditMode();
        // The adapter's items are read rather than imageArr, since the adapter holds the order the
        // user sees.
        for (int index = 0; index < this.separated.length; index++) {
            this.separated[index] = String.valueOf(this.adapter.getItem(index));
        }
        this.imageArr.clear();
        // Replaces MyApplication's selection with one ImageData per path, in grid order.
        myapplication.removeAllSelectedImages();
        for (int index = 0; index < this.separated.length; index++) {
            ImageData data = new ImageData();
            data.setImagePath(this.separated[index]);
            myapplication.addSelectedImage(data);
        }
        Global.isFromRearrange = true;
        if (SplashScreenActivity.interstitial != null) {
            // The listener is registered before the ad is shown, so closing the ad is what opens
            // the preview.
            SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(GridBitmaps_Activity.this, Video_preview_activity.class);
                    startActivity(intent);
                    GridBitmaps_Activity.this.finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    // After the ad closes, adCount is increased, the splash timer is restarted and
                    // a new ad is requested.
                    SplashScreenActivity.adCount += 1;
                    SplashScreenActivity.mCountDownTimer.start();
                    SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                }
            });
        } else {
            startActivity(new Intent(this, Video_preview_activity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
        // An ad is shown either before the timer completes while no ad has been shown yet, or
        // after it completes once at least one has been shown. In all other cases the preview
        // opens directly, unless the branch above already opened it for want of an interstitial.
        if ((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0) ||
                (SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {
            if (SplashScreenActivity.interstitial != null) {
                // If the ad is loaded, the listener above opens the preview when it closes; if
                // not, the preview opens right away.
                if (SplashScreenActivity.interstitial.isLoaded()) {
                    SplashScreenActivity.interstitial.show();
                } else {
                    startActivity(new Intent(this, Video_preview_activity.class));
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }
        } else if (SplashScreenActivity.interstitial != null) {
            startActivity(new Intent(this, Video_preview_activity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }


    }

    /**
     * Mirrors each drag step of the grid into imageArr so that its indexes keep matching grid
     * positions.
     */
    private class OnDrag implements DynamicGridView.OnDragListener {

        @Override
        public void onDragStarted(int position) {

        }

        @Override
        public void onDragPositionsChanged(int oldPosition, int newPosition) {
            // Moves one element; for example, from 0 to 2 in [A,B,C,D], remove(0) returns A and
            // leaves [B,C,D], then add(2, A) gives [B,C,A,D].
            imageArr.add(newPosition, imageArr.remove(oldPosition));
        }
    }

    private class OnClickItem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        }
    }

    class LongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
                                       final long id) {
            // Puts the pressed cell into drag mode; returning true consumes the long press, so no
            // item click follows it.
            gridView.startEditMode(position);
            return true;
        }
    }

    /**
     * Grid adapter over the path strings; every cell gets a square thumbnail plus delete and edit
     * icons that act on the outer activity's lists.
     */
    public class GridDynamicAdapter extends BaseDynamicGridAdapter {

        ArrayList<String> imagePaths;
        private Activity mActivity;

        /**
         * columnCount is 3 here. The outer maxResolution is set to the display width in pixels.
         */
        GridDynamicAdapter(Context context, ArrayList<String> imagePaths, int columnCount, Activity activity) {
            super(context, imagePaths, columnCount);
            mActivity = activity;
            Display display = activity.getWindowManager().getDefaultDisplay();
            maxResolution = display.getWidth();

            this.imagePaths = imagePaths;
        }

        /**
         * Copies input to output in 1024-byte chunks until read returns -1; for example, 2500
         * bytes are written as 1024, 1024 and 452.
         */
        public void copyStream(InputStream input, OutputStream output)
                throws IOException {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                try {
                    output.write(buffer, 0, bytesRead);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Reuses the holder stored in the recycled view's tag and inflates a new cell only when
         * there is nothing to recycle.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
                mHolder = new MyViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) convertView.getTag();
            }
            mHolder.bindImage(getItem(position).toString());
            // Listeners are reattached on every bind, so a recycled view always acts on the
            // position it currently shows.
            mHolder.delete(position);
            return convertView;
        }

        /**
         * Shows the HUD, waits in the background, then opens PhotoEditorActivity with the path of
         * the cell at the given position.
         */
        public class MyCustomAsyncTask1 extends AsyncTask<Void, Integer, Void> {

            int position;

            public MyCustomAsyncTask1(int pos) {
                this.position = pos;


            }

            @Override
            protected void onPreExecute() {
                hud = KProgressHUD.create(GridBitmaps_Activity.this)
                        .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                        .setLabel("Loading...")
                        .setDimAmount(0.5f);
                hud.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    // The 800 ms sleep runs off the UI thread, keeping the HUD up for at least
                    // that long before the editor starts.
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

                // Any failure while starting the editor is swallowed, so the HUD below is still
                // dismissed.
                try {
                    Intent intent = new Intent(GridBitmaps_Activity.this, PhotoEditorActivity.class);
                    // Reads the outer adapter field, which is the adapter currently attached to
                    // the grid.
                    intent.putExtra("edit_image", adapter.getItem(position).toString());
                    startActivity(intent);
                } catch (Exception e) {

                }

                hud.dismiss();
                // once the work has completed, dismiss the popup
            }
        }

        /**
         * Holds the image, delete and edit views of one cell, found once when the cell is
         * inflated.
         */
        class MyViewHolder {

            ImageView itemImage, deleteImage;
            ImageView editImage;

            MyViewHolder(View itemView) {

                itemImage = (ImageView) itemView.findViewById(R.id.item_img);
                deleteImage = (ImageView) itemView.findViewById(R.id.grid_delete_img);
                editImage = (ImageView) itemView.findViewById(R.id.ivEdit);

            }


            void bindImage(String urlPath) {


                // Each thumbnail is a square one third of MyUtils.getWidth wide, using integer
                // division; for example, 1080 gives 360 by 360.
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(MyUtils.getWidth(mActivity) / 3, MyUtils.getWidth(mActivity) / 3));
                Glide.with(mActivity).load(new File(urlPath)).into(itemImage);
            }


            /**
             * Despite its name, this binds both the delete and the edit listeners for the given
             * position.
             */
            public void delete(int position) {

                deleteImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeImage(position);
                    }
                });
                editImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stored for onResume, which writes the edited image back at this index.
                        Global.imageFilterPosition = position;
                        // imageArr is rebuilt from the adapter's order so that the stored position
                        // indexes the same cell when the editor returns.
                        for (int index = 0; index < separated.length; index++) {
                            separated[index] = String.valueOf(adapter.getItem(index));
                        }
                        imageArr.clear();
                        for (int index = 0; index < separated.length; index++) {
                            // Rebuilt entries use their index as id, an empty name and false for
                            // isSelected.
                            imageArr.add(new Image(index, "", separated[index], false));
                        }
                        // execute runs onPreExecute right away on the UI thread; onPostExecute
                        // comes after the 800 ms sleep, so the copy below finishes before the
                        // editor opens.
                        new MyCustomAsyncTask1(position).execute();

                        // copy the selected image into the temp photo file
                        InputStream in = null;
                        // A missing source or an unopenable target leaves that stream null, and
                        // the copy is skipped.
                        try {
                            in = new FileInputStream(new File(getItem(position).toString()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(mFileTemp);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Copies only when both streams opened, then closes whichever of them
                            // did open.
                            if (in != null && out != null) {
                                copyStream(in, out);
                            }
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        }


    }


    /**
     * Shows the HUD, waits 800 ms in the background, then calls saveAndOpenPreview on the UI
     * thread.
     */
    public class MyCustomAsyncTask extends AsyncTask<Void, Integer, Void> {

        public MyCustomAsyncTask() {


        }

        @Override
        protected void onPreExecute() {
            hud = KProgressHUD.create(GridBitmaps_Activity.this)
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Loading...")
                    .setDimAmount(0.5f);
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Exceptions from saving or navigating are swallowed so that the HUD is still
            // dismissed.
            try {
                saveAndOpenPreview();
            } catch (Exception e) {

            }

            hud.dismiss();
            // once the work has completed, dismiss the popup
        }
    }
}

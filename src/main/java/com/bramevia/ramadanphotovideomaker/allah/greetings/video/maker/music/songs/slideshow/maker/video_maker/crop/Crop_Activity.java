/*
 * Loads a picture from a file path given in the launching intent, shrinks large images to about
 * 1.2 megapixels, and shows it in a CropImageView locked to a square crop. The user can rotate the
 * picture in 90 degree steps and confirm. Confirming puts the crop into the static cropped_bitmap
 * and finishes with RESULT_OK and an empty intent, so the image travels through that field rather
 * than the intent. A result for request code 1 swaps in a new picture: its content Uri is turned
 * into a file path on a background thread, decoded, scaled down if wider than 4096 pixels, and
 * shown once decoding ends.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.crop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Crop_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the last confirmed crop. Only the Done button sets it; backing out leaves the previous
     * value in place.
     */
    public static Bitmap cropped_bitmap;
    Uri imageUri;
    String imagePath;
    ImageView imageView, buttonPickImage, buttonRotateLeft, buttonDone;
    Bitmap decodedBitmap;
    /**
     * Display size in pixels, read in onCreate and used by scaleBitmap to fit very wide pictures
     * to the screen width.
     */
    int screenWidth;
    int screenHeight;

    private Bitmap bitmap;
    private CropImageView mCropView;
    private Toolbar toolbar;
    private String sourcePath;

    private MyApplication application = MyApplication.getInstance();

    /**
     * Returns the selected image at position from the application's shared list, or a new empty
     * ImageData when position is at or past the end of the list.
     */
    public ImageData getItem(int position) {
        ArrayList<ImageData> imagesList = application.getSelectedImages();
        return (imagesList.size() <= position) ? new ImageData() : imagesList.get(position);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_activity);

        toolbar = (Toolbar) findViewById(R.id.crop_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Crop Your Face");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        imageView = (ImageView) findViewById(R.id.image);

        buttonPickImage = (ImageView) findViewById(R.id.buttonPickImage);
        buttonPickImage.setOnClickListener(this);

        buttonRotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonDone = (ImageView) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);

        // The "imageuri" extra carries a plain file path, not a Uri string; getImageUri wraps it
        // as a file Uri.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            sourcePath = bundle.getString("imageuri");
        }

        imageUri = getImageUri(sourcePath);
        bitmap = getBitmap(imageUri);
        mCropView.setImageBitmap(bitmap);

    }

    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes in two passes: one reads only the size, one decodes with subsampling and then scales
     * to about IMAGE_MAX_SIZE pixels while keeping the aspect ratio.
     */
    private Bitmap getBitmap(Uri uri) {

        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);

            //Decode image size only
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass uses up the stream, so it is closed here and a new stream is
            // opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }

            int IMAGE_MAX_SIZE = 1200000; // 1.2MP
            int scale = 1;
            // Finds the first scale whose area fits. For 4000x3000 (12M pixels): scale 2 gives 3M
            // and scale 3 gives about 1.33M, both too big, so it stops at 4 with 0.75M.
            while ((options.outWidth * options.outHeight) * (1 / Math.pow(scale, 2)) >
                    IMAGE_MAX_SIZE) {
                scale++;
            }

            Bitmap bitmap = null;
            in = getContentResolver().openInputStream(uri);
            // With scale 1 the image already fits under the limit and is decoded at full size
            // without resizing.
            if (scale > 1) {
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                Bitmap resizedBitmap = BitmapFactory.decodeStream(in, null, options);
                int height = resizedBitmap.getHeight();
                int width = resizedBitmap.getWidth();

                // resize to desired dimensions
                double x = Math.sqrt((double) IMAGE_MAX_SIZE /
                        ((double) width / height));
                double y = (x / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) y, (int) x,
                        true);
                resizedBitmap.recycle();
                bitmap = scaledBitmap;

                System.gc();

            } else {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (in != null) {
                in.close();
            }

            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonRotateLeft:
                buttonRotateLeft.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.buttonDone:
                buttonDone.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // The crop is read before finish(), so the static field is set by the time the
                // caller receives RESULT_OK.
                cropped_bitmap = mCropView.getCroppedBitmap();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.buttonPickImage:
                // Closes without setting a result, which returns to the calling screen.
                finish();
                break;
            default:

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Only request code 1 with returned data is handled; any other result does nothing here.
        if (requestCode == 1 && intent != null) {
            new AsyncTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    imageUri = intent.getData();
                    // The DATA column is read to turn the returned Uri into a file path.
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    try {
                        // A full-size decode is tried first. On OutOfMemoryError,
                        // loadSampledBitmap decodes again with subsampling sized to the crop view.
                        decodedBitmap = BitmapFactory.decodeFile(imagePath);
                        if (decodedBitmap.getWidth() > 4096) {
                            decodedBitmap = scaleBitmap(decodedBitmap);
                        }
                    } catch (OutOfMemoryError e) {
                        System.out.println(" Out of Memory Error Occured");
                        loadSampledBitmap();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    // Runs on the UI thread after the background decode, so the crop view is
                    // updated here and square mode is set again for the new image.
                    mCropView.setImageBitmap(decodedBitmap);
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                }

            }.execute();
        }
    }

    /**
     * Reads only the bounds of the file at imagePath, sets the sample size with calculate, then
     * decodes for real into decodedBitmap.
     */
    void loadSampledBitmap() {
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);
        bitmapFactoryOptions.inJustDecodeBounds = false;

        calculate(bitmapFactoryOptions);

        decodedBitmap = BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);
    }

    /**
     * Sets the sample size by integer division of the image width by the crop view width. A
     * 3000-pixel image in a 1080-pixel view gets 2; an image no wider than the view gets 1.
     */
    private void calculate(BitmapFactory.Options options) {
        if (options.outWidth > mCropView.getWidth()) {
            options.inSampleSize = options.outWidth / mCropView.getWidth();
        } else {
            options.inSampleSize = 1;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Scales to the screen width and keeps the aspect ratio. A 5000x4000 bitmap on a 1080x1920
     * screen gives a factor of about 4.63 and a height of 864. FIT_XY is set only when the new
     * height is taller than the screen.
     */
    private Bitmap scaleBitmap(Bitmap bitmap1) {

        int bitWidth = bitmap1.getWidth();
        int bitmapHeight = bitmap1.getHeight();

        float scaleFactor = ((float) bitWidth) / screenWidth;
        int newHeight = (int) (bitmapHeight / scaleFactor);

        if (newHeight > screenHeight) {
            mCropView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return Bitmap.createScaledBitmap(bitmap1, screenWidth, newHeight, false);

    }
}

/*
 * An activity that edits one picture, given by file path in the "edit_image" extra and loaded at
 * reduced size. The user can flip it, crop it in Crop_Activity, preview brightness, contrast,
 * saturation, tint or one of 16 color effects, and press done to save what is on screen.
 * edited_bitmap is the shared base image: flips and crops replace it, while slider and effect
 * results are only shown in galleryImage and always start again from that base. Saving takes a
 * snapshot of the square image layout rather than the bitmap, so it stores exactly what the view
 * shows, then records the file in Global and finishes. onClick opens and closes the tool panels,
 * and onBackPressed closes them one at a time before it lets the activity leave.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.KprogressHUD.KProgressHUD;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.crop.Crop_Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Takes the clicks of every tool button through onClick, and the effect-strip clicks through the
 * adapter callbacks; among those callbacks only onEffectColorClicked does any work.
 */
public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener,
        MyAdapter.onAdapterClicked, Recycler_Adapter2.onRecyclerViewClicked_Button {

    /**
     * Pairs the crop launch in onClick with its result in onActivityResult; any other request code
     * is ignored.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 444;
    /**
     * Constants for the fixed-point hue rotation in applyTintEffect: degrees are turned into
     * radians with PI over HALF_CIRCLE_DEGREE, and RANGE (256) is the factor for the integer sine
     * and cosine.
     */
    public static final double PI = 3.14159, HALF_CIRCLE_DEGREE = 180d,
            FULL_CIRCLE_DEGREE = 2 * HALF_CIRCLE_DEGREE, RANGE = 256d;
    RelativeLayout imageLayout, flipLayout, brightnessLayout,
    contrastLayout, saturationLayout, tintLayout;
    private RelativeLayout enhance_layout;
    ImageView galleryImage;
    LinearLayout doneMain, addEffectsButton, cropRotateButton, cropImageButton, flipImageButton,
            enhanceButton, verFlipButton, horFlipButton, brightnessButton, contrastButton, saturationButton, tintButton;
    IndicatorSeekBar brightnessSeekbar, contrastSeekbar, saturationSeekbar, tintSeekbar;
    private KProgressHUD hud, progressHUD;
    private File mFileTemp;
    /**
     * The current base image. It is null when decoding failed, which is why the brightness and
     * contrast listeners check it before use.
     */
    private Bitmap edited_bitmap;
    private LinearLayout effect_layout;
    private RelativeLayout bottom_layout;
    private RecyclerView effect_recycler;
    /**
     * The preview list shared with effects_adapter: createeffect fills it, and a preview's index
     * is the effect number passed to ColorEffects.coloreffects.
     */
    private ArrayList<Bitmap> effects_bitmaps;
    private Recycler_Adapter2 effects_adapter;
    private DisplayMetrics displayMetrics;
    /**
     * The source path from the launching intent; it stays null when the intent carries no extras.
     */
    private String image;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_photo_editor_layout);
        // The temporary file sits on external storage when that is mounted, and in the app's own
        // files directory otherwise; only its path is handed to Crop_Activity.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        doneMain = findViewById(R.id.done_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image Editing");
        doneMain.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            image = extras.getString("edit_image");
        }
        brightnessLayout = findViewById(R.id.brightness_layout);
        contrastLayout = findViewById(R.id.contrast_layout);
        saturationLayout = findViewById(R.id.saturation_layout);
        tintLayout = findViewById(R.id.tint_layout);
        brightnessSeekbar = findViewById(R.id.brightness_seekbar);
        contrastSeekbar = findViewById(R.id.contrast_seekbar);
        saturationSeekbar = findViewById(R.id.saturation_seekbar);
        tintSeekbar = findViewById(R.id.tint_seekbar);
        addEffectsButton = (LinearLayout) findViewById(R.id.add_effects);
        enhanceButton = (LinearLayout) findViewById(R.id.enhance);
        cropImageButton = (LinearLayout) findViewById(R.id.crop_image);
        cropRotateButton = (LinearLayout) findViewById(R.id.crop_rotate);
        flipImageButton = (LinearLayout) findViewById(R.id.flip_image);
        horFlipButton = (LinearLayout) findViewById(R.id.hor_flip);
        verFlipButton = (LinearLayout) findViewById(R.id.ver_flip);
        brightnessButton = (LinearLayout) findViewById(R.id.brightness);
        contrastButton = (LinearLayout) findViewById(R.id.contrast);
        saturationButton = (LinearLayout) findViewById(R.id.saturation);
        tintButton = (LinearLayout) findViewById(R.id.tint);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        tintButton.setOnClickListener(this);
        addEffectsButton.setOnClickListener(this);
        horFlipButton.setOnClickListener(this);
        verFlipButton.setOnClickListener(this);
        cropImageButton.setOnClickListener(this);
        cropRotateButton.setOnClickListener(this);
        flipImageButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        enhance_layout = (RelativeLayout) findViewById(R.id.enhance_layout);
        flipLayout = (RelativeLayout) findViewById(R.id.fliplayout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottomlayout);

        effect_layout = (LinearLayout) findViewById(R.id.effect_layout);
        effect_recycler = (RecyclerView) findViewById(R.id.effect_recycler);
        effects_bitmaps = new ArrayList<Bitmap>();
        // The preview loop is posted to the UI thread, so it cannot run until onCreate returns. By
        // then effects_adapter has been created and edited_bitmap has been decoded further down,
        // even though this call comes before both.
        new createeffect().execute();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effect_recycler.setLayoutManager(linearLayoutManager);
        // The adapter holds the same list object that createeffect fills, so notifyDataSetChanged
        // is enough to show the new previews.
        this.effects_adapter = new Recycler_Adapter2(this, effects_bitmaps, Temp_values.FrameType.EFFECTS, 0);
        effect_recycler.setAdapter(this.effects_adapter);
        galleryImage = findViewById(R.id.gal_img);
        // Saving is delayed through MyCustomAsyncTask so that the progress HUD appears before the
        // snapshot is taken.
        doneMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyCustomAsyncTask().execute();
            }
        });


        // The square size can only be set once the window has been laid out, so it waits for the
        // first global layout pass.
        imageLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, because setting layout params starts
                        // another layout pass that would otherwise call it again and again.
                        imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The side of the square is the smaller display dimension; a 1080x1920
                        // screen gives a 1080x1080 image area placed below the toolbar.
                        int squareViewSize = shorterSide(displayMetrics.widthPixels, displayMetrics.heightPixels);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(squareViewSize, squareViewSize);
                        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
                        imageLayout.setLayoutParams(params);
                    }
                });
        // Decodes at reduced size and keeps the result as the base for every later edit; on
        // failure the value is null.
        edited_bitmap = decodeFile(image);
        galleryImage.setImageBitmap(edited_bitmap);

        // Each change builds a fresh bitmap from edited_bitmap, never from the image on screen, so
        // brightness does not pile up across moves and replaces whatever contrast, saturation,
        // tint or effect was shown before.
        brightnessSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                // The null check skips drawing when decoding failed.
                if (edited_bitmap != null) {
                    int brightness = brightnessSeekbar.getProgress();
                    try {
                        galleryImage.setImageBitmap(changeBitmapBrightness(edited_bitmap, brightness));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        contrastSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                if (edited_bitmap != null) {
                    int contrast = contrastSeekbar.getProgress();
                    try {
                        galleryImage.setImageBitmap(changeBitmapContrast(edited_bitmap, contrast));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        // The saturation and tint listeners have no null check; a null base throws inside
        // updateSat or applyTintEffect, and that exception is caught and printed here.
        saturationSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                // The progress is divided by 256 to make the saturation factor: 256 gives 1
                // (unchanged), 128 gives 0.5, and 0 gives grayscale.
                float saturate = (float) progress / 256;
                try {
                    galleryImage.setImageBitmap(updateSat(edited_bitmap, saturate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        // The raw progress is used as the hue rotation angle in degrees.
        tintSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                try {
                    galleryImage.setImageBitmap(applyTintEffect(edited_bitmap, progress));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
    }

    /**
     * Reads the file twice: once for its size only, then again to decode it downsampled by a power
     * of two, so that both sides stay at 500 pixels or more. A missing or unreadable file raises
     * an IOException, which is caught, and null is returned.
     */
    private Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            final int REQUIRED_SIZE = 500;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // The scale doubles while both sides would still be at least 500 after a further
            // halving. For a 4000x3000 file, scale 1 gives 2000/1500, and scale 2 gives 1000/750,
            // so both double; at scale 4 the height would become 375, so the loop stops and
            // decoding yields 1000x750.
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            // A new Options object is used, so the real decode does not inherit
            // inJustDecodeBounds; the stream is also reopened because the first pass used it up.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the request code and a non-null data intent are checked. The cropped picture comes from
     * the static Crop_Activity.cropped_bitmap, not from the intent, and it becomes the new base
     * image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (data != null) {

                edited_bitmap = Crop_Activity.cropped_bitmap;
                galleryImage.setImageBitmap(edited_bitmap);
            }
        }
    }

    /**
     * A 180-degree rotation maps (x, y) to (-x, -y), and the mirror on x after it gives (x, -y): a
     * top-to-bottom flip. createBitmap moves the result back to the origin.
     */
    public Bitmap flipvert(Bitmap original) {
        Matrix m = new Matrix();
        m.setRotate(180);
        m.postScale(-1, 1);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
    }

    /**
     * Scaling x by -1 mirrors the image left to right. createBitmap shifts the mirrored result
     * back into positive coordinates.
     */
    public Bitmap fliphoriz(Bitmap original) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
    }

    private int shorterSide(int width, int height) {
        return Math.min(width, height);
    }

    /**
     * Each tool button toggles its own panel and turns its background red while that panel is
     * open. It also resets the highlight of its neighbour buttons and hides panels that would
     * overlap, so at most one panel of each group is shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opening the effect strip also closes the flip panel. The four enhance buttons are
            // handled separately below, because their panels sit inside the enhance area.
            case R.id.add_effects:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                    addEffectsButton.setBackgroundResource(R.drawable.background_button);
                } else {
                    effect_layout.setVisibility(View.VISIBLE);
                    addEffectsButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }
                break;
            // Brightness, contrast, saturation and tint exclude one another: opening one hides the
            // other three and the effect strip.
            case R.id.brightness:
                contrastButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                    brightnessButton.setBackgroundResource(R.drawable.background_button);
                } else {
                    brightnessLayout.setVisibility(View.VISIBLE);
                    brightnessButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (tintLayout.getVisibility() == View.VISIBLE) {
                    tintLayout.setVisibility(View.INVISIBLE);
                }
                if (saturationLayout.getVisibility() == View.VISIBLE) {
                    saturationLayout.setVisibility(View.INVISIBLE);
                }
                if (contrastLayout.getVisibility() == View.VISIBLE) {
                    contrastLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.contrast:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);
                if (contrastLayout.getVisibility() == View.VISIBLE) {
                    contrastLayout.setVisibility(View.INVISIBLE);
                    contrastButton.setBackgroundResource(R.drawable.background_button);
                } else {
                    contrastLayout.setVisibility(View.VISIBLE);
                    contrastButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (tintLayout.getVisibility() == View.VISIBLE) {
                    tintLayout.setVisibility(View.INVISIBLE);
                }
                if (saturationLayout.getVisibility() == View.VISIBLE) {
                    saturationLayout.setVisibility(View.INVISIBLE);
                }
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.saturation:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                contrastButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);
                if (saturationLayout.getVisibility() == View.VISIBLE) {
                    saturationLayout.setVisibility(View.INVISIBLE);
                    saturationButton.setBackgroundResource(R.drawable.background_button);
                } else {
                    saturationLayout.setVisibility(View.VISIBLE);
                    saturationButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (tintLayout.getVisibility() == View.VISIBLE) {
                    tintLayout.setVisibility(View.INVISIBLE);
                }
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }
                if (contrastLayout.getVisibility() == View.VISIBLE) {
                    contrastLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tint:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                contrastButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);
                if (tintLayout.getVisibility() == View.VISIBLE) {
                    tintLayout.setVisibility(View.INVISIBLE);
                    tintButton.setBackgroundResource(R.drawable.background_button);
                } else {
                    tintLayout.setVisibility(View.VISIBLE);
                    tintButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }
                if (saturationLayout.getVisibility() == View.VISIBLE) {
                    saturationLayout.setVisibility(View.INVISIBLE);
                }
                if (contrastLayout.getVisibility() == View.VISIBLE) {
                    contrastLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            // Flips are written back into edited_bitmap, so they last and later adjustments act on
            // the flipped image. If the flip throws, the old bitmap is kept and shown again.
            case R.id.ver_flip:
                horFlipButton.setBackgroundResource(R.drawable.background_button);
                verFlipButton.setBackgroundResource(R.drawable.background_button_red);
                try {
                    edited_bitmap = flipvert(edited_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                galleryImage.setImageBitmap(edited_bitmap);
                break;
            case R.id.hor_flip:
                verFlipButton.setBackgroundResource(R.drawable.background_button);
                horFlipButton.setBackgroundResource(R.drawable.background_button_red);
                try {
                    edited_bitmap = fliphoriz(edited_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                galleryImage.setImageBitmap(edited_bitmap);
                break;
            // Starts the crop screen with the temporary file path; its result comes back through
            // onActivityResult under REQUEST_CODE_CROP_IMAGE.
            case R.id.crop_image:
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                Intent intent = new Intent(this, Crop_Activity.class);
                intent.putExtra("imageuri", mFileTemp.getPath());
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                break;
            // Swaps the bottom toolbar for the enhance panel. A second press while the panel is
            // open does not close it; only onBackPressed hides it and brings the bottom toolbar
            // back.
            case R.id.enhance:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (enhance_layout.getVisibility() == View.INVISIBLE) {
                    enhance_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                    enhanceButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            // This button only moves the highlight to itself and closes the enhance, flip and
            // effect panels.
            case R.id.crop_rotate:
                cropRotateButton.setBackgroundResource(R.drawable.background_button_red);
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (enhance_layout.getVisibility() == View.VISIBLE) {
                    enhance_layout.setVisibility(View.INVISIBLE);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
            // The flip panel toggles, with its button highlighted only while it is open.
            case R.id.flip_image:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                if (flipLayout.getVisibility() == View.INVISIBLE) {
                    flipLayout.setVisibility(View.VISIBLE);
                    flipImageButton.setBackgroundResource(R.drawable.background_button_red);
                } else {
                    flipLayout.setVisibility(View.INVISIBLE);
                    flipImageButton.setBackgroundResource(R.drawable.background_button);
                }
                if (effect_layout.getVisibility() == View.VISIBLE) {
                    effect_layout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Rotates each pixel's hue by the given number of degrees with integer arithmetic, keeping its
     * luma. The result is a new opaque bitmap, and src is left as it was.
     */
    public Bitmap applyTintEffect(Bitmap src, int degrees) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] pixels = new int[width * height];
        // Copies all pixels into one row-major int array, so the pixel at (xx, yy) is found at yy
        // * width + xx.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int RY, BY, RYY, GYY, BYY, R, G, B, Y;
        // The angle is in radians: 90 degrees gives 3.14159 * 90 / 180 = 1.570795.
        double angle = (PI * degrees) / HALF_CIRCLE_DEGREE;

        // Sine and cosine are scaled by 256 to work as fixed-point factors; the divisions by 256
        // below undo that scaling. At 0 degrees S is 0 and C is 256.
        int S = (int) (RANGE * Math.sin(angle));
        int C = (int) (RANGE * Math.cos(angle));

        for (int yy = 0; yy < height; yy++) {
            for (int xx = 0; xx < width; xx++) {
                int index = yy * width + xx;
                // Extracts the red, green and blue bytes from the packed ARGB value; the alpha
                // byte is dropped.
                R = (pixels[index] >> 16) & 0xff;
                G = (pixels[index] >> 8) & 0xff;
                B = pixels[index] & 0xff;
                // Weights of 30/59/11 per hundred give the luma Y and the differences of each
                // channel from it. For pure red (255, 0, 0): RY is 178, BYY is -76 and Y is 76.
                RY = (70 * R - 59 * G - 11 * B) / 100;
                GYY = (-30 * R + 41 * G - 11 * B) / 100;
                BYY = (-30 * R - 59 * G + 89 * B) / 100;
                Y = (30 * R + 59 * G + 11 * B) / 100;
                // Rotates the pair of color differences by the angle. At 0 degrees the rotation is
                // the identity, so pure red comes out as (254, 0, 0), with one unit lost to
                // integer truncation.
                BY = (S * BYY + C * RY) / 256;
                RYY = (C * BYY - S * RY) / 256;
                GYY = (-51 * BY - 19 * RYY) / 100;
                // Each channel is clamped to 0..255, because the rotated differences can push Y
                // outside that range.
                R = Y + BY;
                R = (R < 0) ? 0 : ((R > 255) ? 255 : R);
                G = Y + GYY;
                G = (G < 0) ? 0 : ((G > 255) ? 255 : G);
                B = Y + RYY;
                B = (B < 0) ? 0 : ((B > 255) ? 255 : B);
                // The alpha is forced to 0xff, so any transparency in the source is lost.
                pixels[index] = 0xff000000 | (R << 16) | (G << 8) | B;
            }
        }


        // new bitmap
        Bitmap bm;
        // The target takes the source's config; when creating it throws, an RGB_565 bitmap is used
        // instead.
        try {
            bm = Bitmap.createBitmap(width, height,
                    src.getConfig());

        } catch (Exception e) {
            bm = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);

            e.printStackTrace();
        }
        bm.setPixels(pixels, 0, width, 0, 0, width, height);
        return bm;
    }

    /**
     * Draws the source through a ColorMatrix saturation filter onto a new bitmap: a factor of 0
     * gives grayscale, 1 leaves colors unchanged, and values above 1 strengthen them.
     */
    private Bitmap updateSat(Bitmap originalBitmap, float f) {
        int width, height;
        height = originalBitmap.getHeight();
        width = originalBitmap.getWidth();
        Bitmap bmpGrayscale;

        try {
            // ARGB_8888 is tried first; if memory runs out, the smaller RGB_565 format is used.
            bmpGrayscale = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpGrayscale = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);

            e.printStackTrace();
        }
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(originalBitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Scales every color channel by contrast + 1 around the midpoint 127.5 and leaves alpha as it
     * is. The result is a new bitmap drawn through the filter, and the source is not changed.
     */
    public Bitmap changeBitmapContrast(Bitmap bmp, float contrast) {
        float contrast1 = contrast + 1;
        // The offset keeps 127.5 in place: contrast 0 gives factor 1 and offset 0, so nothing
        // changes. Contrast 1 gives factor 2 and offset -127.5, so 100 becomes 72.5 and 200
        // becomes 272.5, which is clamped to 255.
        float translate1 = (-.5f * contrast1 + .5f) * 255.f;

        float array[] = new float[]{
                contrast1, 0, 0, 0, translate1,
                0, contrast1, 0, 0, translate1,
                0, 0, contrast1, 0, translate1,
                0, 0, 0, 1, 0};

        ColorMatrix cm = new ColorMatrix(array);

        Bitmap mutableBitmap;
        try {
            mutableBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        } catch (OutOfMemoryError e) {
            mutableBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
            mutableBitmap = null;
        }

        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * Adds b to the red, green and blue channels, on the 0..255 scale, by drawing through a
     * ColorMatrix onto a new bitmap.
     */
    public Bitmap changeBitmapBrightness(Bitmap bmp, float b) {

        ColorMatrix cmB = new ColorMatrix();
        // The last column is the offset added to each channel: with b = 50, a value of 100 becomes
        // 150, and 230 becomes 280, which is clamped to 255. Alpha passes through unchanged.
        cmB.set(new float[]{1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});

        ColorMatrix cm = new ColorMatrix();
        cm.set(cmB);

        Bitmap mutableBitmap;
        try {
            mutableBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        } catch (OutOfMemoryError e) {
            mutableBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
            mutableBitmap = null;
        }

        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return mutableBitmap;

    }

    /**
     * Each press closes only the first open panel found, in this order, and resets its button
     * highlights. Closing the enhance panel also brings back the bottom toolbar. The activity only
     * leaves once nothing is open.
     */
    @Override
    public void onBackPressed() {
        if (effect_layout.getVisibility() == View.VISIBLE) {
            effect_layout.setVisibility(View.INVISIBLE);
            addEffectsButton.setBackgroundResource(R.drawable.background_button);
        } else if (flipLayout.getVisibility() == View.VISIBLE) {
            flipLayout.setVisibility(View.INVISIBLE);
            verFlipButton.setBackgroundResource(R.drawable.background_button);
            horFlipButton.setBackgroundResource(R.drawable.background_button);
            flipImageButton.setBackgroundResource(R.drawable.background_button);
        } else if (effect_layout.getVisibility() == View.VISIBLE) {
            effect_layout.setVisibility(View.INVISIBLE);
            addEffectsButton.setBackgroundResource(R.drawable.background_button);
        } else if (tintLayout.getVisibility() == View.VISIBLE) {
            tintLayout.setVisibility(View.INVISIBLE);
        } else if (saturationLayout.getVisibility() == View.VISIBLE) {
            saturationLayout.setVisibility(View.INVISIBLE);
        } else if (contrastLayout.getVisibility() == View.VISIBLE) {
            contrastLayout.setVisibility(View.INVISIBLE);
        } else if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.INVISIBLE);
        } else if (enhance_layout.getVisibility() == View.VISIBLE) {
            enhance_layout.setVisibility(View.INVISIBLE);
            enhanceButton.setBackgroundResource(R.drawable.background_button);
            bottom_layout.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enabling the drawing cache lets getDrawingCache return a bitmap of the image layout, so the
     * saved file shows every preview currently on screen. finish is not reached if saving throws.
     */
    void saveImage() {
        imageLayout.setDrawingCacheEnabled(true);
        Global.newFilterImagePath = saveToInternalStorage(imageLayout.getDrawingCache());

        finish();
    }

    /**
     * Writes the bitmap into the hidden folder PhotoVideoEditor/.FilterImages under external
     * storage, creating it if needed, and returns the file's absolute path. A write failure is
     * thrown as a RuntimeException.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {

        String filter_Images_Path = Environment.getExternalStorageDirectory().getPath() + File.separator +
                "PhotoVideoEditor" + File.separator + ".FilterImages" + File.separator;

        File directory = new File(filter_Images_Path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Naming the file after the current time in milliseconds gives each save a new name.
        File f = new File(filter_Images_Path, "filterImage" + new Date().getTime() + ".jpg");
        // The name is stored before the write happens, so it changes even when the write then
        // fails, while newFilterImagePath keeps its earlier value.
        Global.newFilterImageName = f.getName();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception e) {
            // The failure goes to the caller, so no unwritten file is published as the saved image.
            throw new RuntimeException(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f.getAbsolutePath();
    }

    @Override
    public Void onEffectColorClicked(int position) {
        new CreatingSelectedEffect(position, edited_bitmap).execute();
        return null;
    }

    /**
     * This screen shows only effects, so the background, frame and overlay callbacks do nothing.
     */
    @Override
    public void onBackgroundsClicked(int position) {

    }

    @Override
    public void onFramesClicked(int position) {

    }

    @Override
    public void onOverlaysClicked(int position) {

    }

    /**
     * Builds the effect preview strip from the current base image and refreshes the adapter as
     * each preview is added.
     */
    @SuppressLint("StaticFieldLeak")
    public class createeffect extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list is cleared first, so a rerun replaces the previews rather than adding 16
            // more.
            effects_bitmaps.clear();
            // The loop is posted to the UI thread, so the list and adapter are only touched there.
            // doInBackground returns right after posting, before the previews exist.
            PhotoEditorActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // builds a 100x100 preview for each of the 16 color effects
                    for (int i = 0; i <= 15; i++) {
                        Bitmap b = ColorEffects.coloreffects(i, edited_bitmap);
                        Bitmap bt = null;
                        try {
                            bt = Bitmap.createScaledBitmap(b, 100, 100, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null is still added when scaling fails, so every later preview stays
                        // at the index of its effect.
                        effects_bitmaps.add(bt);
                        PhotoEditorActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                effects_adapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This refresh can run before the posted loop has finished; the refresh inside each
            // loop step is what shows every preview.
            effects_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one full-size color effect off the UI thread and shows it behind a progress HUD.
     */
    @SuppressLint("StaticFieldLeak")
    private class CreatingSelectedEffect extends AsyncTask<Bitmap, Void, Bitmap> {
        int effectIndex;
        Bitmap sourceBitmap;

        CreatingSelectedEffect(int effectIndex, Bitmap sourceBitmap) {
            this.effectIndex = effectIndex;
            // The base bitmap is captured when the effect is clicked, so a flip or crop after that
            // does not change this run.
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        protected void onPreExecute() {
            // The HUD is stored in a field so that onPostExecute can dismiss the same instance.
            progressHUD = KProgressHUD.create(PhotoEditorActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Applying Effect...")
                    .setDimAmount(0.5f);
            progressHUD.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // The effect runs on a background thread; the varargs parameter is ignored in favour
            // of the captured fields.
            return ColorEffects.coloreffects(effectIndex, sourceBitmap);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The result is only displayed and never becomes edited_bitmap, so flips and sliders
            // still start from the image without the effect. Saving keeps it, because it captures
            // the view.
            galleryImage.setImageBitmap(bitmap);
            progressHUD.dismiss();

        }
    }

    /**
     * Shows a HUD, waits 800 milliseconds on a background thread, then saves on the UI thread and
     * dismisses the HUD.
     */
    public class MyCustomAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hud = KProgressHUD.create(PhotoEditorActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Loading...")
                    .setDimAmount(0.5f);
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The pause gives the HUD time to appear; an interruption only shortens it.
                Thread.sleep(800);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // saveImage runs on the UI thread because it reads the view's drawing cache and
                // finishes the activity.
                saveImage();
            } catch (Exception e) {
                // The editor stays open, so the user can try again or go back.
                Toast.makeText(PhotoEditorActivity.this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            }
            hud.dismiss();

        }
    }

}

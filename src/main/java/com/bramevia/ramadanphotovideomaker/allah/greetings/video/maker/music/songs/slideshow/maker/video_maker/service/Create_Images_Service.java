/*
 * Renders a slideshow's transition frames on the IntentService worker thread. onHandleIntent
 * builds a progress notification, reads the requested theme and the application's selected images,
 * then calls createImages. For each pair of neighbouring images, createImages sizes both to
 * VIDEO_WIDTH by VIDEO_HEIGHT, erases the outgoing image through the theme's animated mask over
 * the incoming one, and saves each frame as a JPEG. State shared across threads goes through
 * static fields and the MyApplication instance: isImageComplete, pro_img, isBreak, videoImages,
 * min_pos and isEditModeEnable. Before each pair and each frame, the code stops if the current
 * theme no longer matches or isBreak is set, and it reports progress to the main thread.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.OnProgressReceiver;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.mask.ThemesMasking;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.util.ScalingUtilities;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Renders the transition frames between each pair of consecutive selected images, writes them as
 * JPEGs and appends their paths to application.videoImages. isImageComplete turns true when
 * rendering ends or is broken off.
 */
public class Create_Images_Service extends IntentService {

    public final static String EXTRA_SELECTED_THEME = "selected_theme";
    /**
     * Volatile so threads polling it see the worker thread's writes; it is false from the start of
     * onHandleIntent until rendering returns.
     */
    public static volatile boolean isImageComplete;
    /**
     * Latest percentage from calculateProgress, readable by other classes without a callback.
     */
    public static int pro_img;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    ArrayList<ImageData> selectedImages;
    MyApplication application;
    private String selectedTheme;
    /**
     * Used as the divisor base in calculateProgress.
     */
    int imageCount;
    /**
     * Shared by the O+ builder and the channel that updateNotification registers, so the
     * notification posts to that channel.
     */
    String channelId = "exampleServiceChannel";

    public Create_Images_Service(String name) {
        super(name);
    }

    /**
     * Android instantiates services through a public no-argument constructor; the class name
     * becomes the worker thread's name.
     */
    public Create_Images_Service() {
        this(Create_Images_Service.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = MyApplication.getInstance();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this off the main thread and handles queued intents one at a time.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(this, channelId);
        } else {
            mBuilder = new Notification.Builder(this);
        }

        mBuilder.setContentTitle("Preparing Video")
                .setContentText("Creating Frames")
                .setSmallIcon(getNotificationIcon());

        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        selectedImages = application.getSelectedImages();
        application.initArray();
        isImageComplete = false;
        try {
            createImages();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A run that broke off with an error has ended too, so waiters stop waiting.
        isImageComplete = true;
    }


    private void createImages() {
        imageCount = selectedImages.size();

        Bitmap currentBitmap = null;
        Bitmap nextBitmap = null;

        // One pass per neighbouring pair: 5 images give transitions i = 0..3. With 0 or 1 image
        // the body never runs and control goes straight to the cache clear and completion.
        for (int i = 0; i < (selectedImages.size() - 1); i++) {

            if (!isSameTheme() || MyApplication.isBreak) {
                break;
            }
            // Each transition writes to its own directory keyed by i, so frame names can repeat
            // across pairs.
            File dir = FileUtils.getImageDirectory(MyApplication.selectedTheme.toString(), i);

            // Only the first pair decodes its outgoing image here; later pairs reuse the previous
            // pass's incoming image, so each file is normally decoded once.
            if (i == 0) {
                currentBitmap = null;
                try {
                    Bitmap bm = ScalingUtilities.checkBitmap(selectedImages.get(i).imagePath);
                    Bitmap bm2 = ScalingUtilities.scaleCenterCrop(bm, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    currentBitmap = ScalingUtilities.convertSameSize(bm, bm2, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1.0f, 0);
                    bm2.recycle();
                    bm.recycle();
                    System.gc();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Falls back to decoding again when the previous pass failed to load or had
                    // recycled the image.
                    if (nextBitmap == null || nextBitmap.isRecycled()) {
                        Bitmap bm = ScalingUtilities.checkBitmap(selectedImages.get(i).imagePath);
                        Bitmap bm2 = ScalingUtilities.scaleCenterCrop(bm, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                        nextBitmap = ScalingUtilities.convertSameSize(bm, bm2, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1.0f, 0);
                        bm2.recycle();
                        bm.recycle();
                    }
                    currentBitmap = nextBitmap;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    // With a null current image, the draw in the frame loop throws and is caught.
                    // The masked layer stays transparent, so frames show only the incoming image.
                    currentBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    currentBitmap = null;
                }
            }

            try {
                // On failure nextBitmap keeps its old value (null on the first pair) and the
                // frames use that.
                Bitmap bmnext = ScalingUtilities.checkBitmap(selectedImages.get(i + 1).imagePath);
                Bitmap bm2 = ScalingUtilities.scaleCenterCrop(bmnext, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                nextBitmap = ScalingUtilities.convertSameSize(bmnext, bm2, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1.0f, 0);
                bm2.recycle();
                bmnext.recycle();
                System.gc();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThemesMasking.reinitRect();
            // Effects cycle through the theme's list: with 3 effects, transition 4 uses effect 4 %
            // 3 = 1.
            ThemesMasking.EFFECT theme = MyApplication.selectedTheme.getTheme().get(i % MyApplication.selectedTheme.getTheme().size());
            Bitmap maskedBitmap = null;
            OutputStream fOut = null;
            // Theme and break are rechecked before every frame, so a switch stops mid-transition.
            for (int j = 0; j < ThemesMasking.ANIMATED_FRAME && isSameTheme() && !MyApplication.isBreak; j++) {
                maskedBitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_OUT keeps destination pixels scaled by (1 − mask alpha), so opaque mask
                // areas erase the outgoing image.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas canvas = new Canvas(maskedBitmap);
                try {
                    canvas.drawBitmap(currentBitmap, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    canvas.drawBitmap(theme.getMask(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, j), 0, 0, p);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    // A failed ARGB_8888 allocation retries at RGB_565; if that also fails, the
                    // error leaves createImages and is caught in onHandleIntent.
                    bitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.RGB_565);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Canvas comboImage = new Canvas(bitmap);
                try {
                    comboImage.drawBitmap(nextBitmap, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Drawn over the incoming image, the erased areas of the outgoing image let the
                // incoming one show through.
                comboImage.drawBitmap(maskedBitmap, 0, 0, new Paint());
                // %02d yields img00, img01 and so on, overwriting any same-named file from an
                // earlier run.
                final File outputImageFile = new File(dir, String.format("img%02d.jpg", j));
                if (isSameTheme()) {
                    try {
                        if (outputImageFile.exists()) {
                            outputImageFile.delete();
                        }

                        fOut = new FileOutputStream(outputImageFile);
                        // JPEG keeps no alpha, and the composite is already fully opaque wherever
                        // the incoming image was drawn.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Wait while edit mode is on; a pending min_pos marks where to trim the frames
                    boolean flag = false;
                    // Loops without sleeping for as long as edit mode stays on. If isBreak is set,
                    // it marks completion and returns from createImages, skipping the cache clear.
                    while (application.isEditModeEnable) {
                        if (application.min_pos != 10000) {
                            // Reassigning the outer index means that, once this pair's frame loop
                            // ends, rendering continues at pair min_pos + 1.
                            i = application.min_pos;
                            flag = true;
                        }
                        if (MyApplication.isBreak) {
                            isImageComplete = true;
                            stopSelf();
                            return;
                        }
                    }

                    if (flag) {

                        ArrayList<String> videoImage = new ArrayList<>();

                        videoImage.addAll(application.videoImages);
                        application.videoImages.clear();
                        // Keeps only the first (i − 1) × 30 paths: with i = 3, 60 paths remain;
                        // with i of 0 or 1, the list is emptied. The current frame is then
                        // appended after them.
                        int getAdd = i - 1;
                        getAdd = Math.max(0, getAdd);
                        int length = Math.min(videoImage.size(), getAdd * 30);
                        for (int ind = 0; ind < length; ind++) {
                            application.videoImages.add(videoImage.get(ind));
                        }
                        // 10000 is the value the edit check treats as "no position pending", so
                        // resetting it prevents a second trim.
                        application.min_pos = 10000;
                    }
                    if (!isSameTheme() || MyApplication.isBreak) {
                        break;
                    }
                    // Added even when the file write above failed, since write errors are only
                    // logged.
                    application.videoImages.add(outputImageFile.getAbsolutePath());
                    // The last frame of each transition is repeated 8 more times
                    if (j == (ThemesMasking.ANIMATED_FRAME - 1)) {
                        for (int k = 0; k < 8 && isSameTheme() && !MyApplication.isBreak; k++) {
                            application.videoImages.add(outputImageFile.getAbsolutePath());
                        }
                    }
                    calculateProgress(i, j);
                }
            }
        }
        Glide.get(this).clearDiskCache();

        isImageComplete = true;
        stopSelf();
        isSameTheme();
    }

    private boolean isSameTheme() {
        // The intent must carry EXTRA_SELECTED_THEME. Otherwise this throws, the catch in
        // onHandleIntent swallows it, and the run ends with no frames.
        return selectedTheme.equals(application.getCurrentTheme());
    }

    private void calculateProgress(final int i, final int j) {
        // Expected total is (imageCount − 1) × 30. With 5 images that is 120, so 60 paths give 50.
        // The loop never reaches this with one image, so the divisor is not zero here.
        final int progress = (int) (application.videoImages.size() * 100.0f / ((imageCount - 1) * 30));
        pro_img = progress;
        try {
            updateNotification(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Receiver callbacks are posted to the main looper so they run on the UI thread; progress
        // is final so the Runnable can capture it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                if (onProgressReceiver != null) {
                    onProgressReceiver.onImageProgressUpdate(progress);

                    onProgressReceiver.onImageProgress(progress);
                }
            }
        });
    }

    private void updateNotification(int p) {
        // The bar shows only a quarter of image progress: p = 60 sets 15 of 100, and 100 sets 25.
        mBuilder.setProgress(100, (int) (p * 25f / 100), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a post needs an existing channel; registering the same id again does
            // not create a duplicate.
            NotificationChannel serviceChannel = new NotificationChannel(
                    channelId,
                    "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            serviceChannel.setSound(null, null);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

        }
        // The fixed id makes each update replace the same notification.
        mNotifyManager.notify(1001, mBuilder.build());
    }

    private int getNotificationIcon() {
        // Lollipop and later get create_video, older releases app_icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.create_video : R.drawable.app_icon;
    }
}

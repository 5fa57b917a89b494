/*
 * Shows a full-screen animated splash while a worker thread moves a progress bar from 1 to 100,
 * then opens FrontActivity. onCreate starts an interstitial load and, when a network is up, five
 * single-ad holders plus a batch request for five more native ads, all kept in public static
 * fields. The interstitial and the counter race over the shared navigationPending flag: if the ad
 * loads first it is shown and its close opens FrontActivity, otherwise step 100 opens it directly.
 * Pressing Home or Recents before the counter reaches 100 ends the process.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.autofittext.AutofitTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Created on the main thread while the activity is constructed, so runnables posted from the
     * counter thread run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Written only by the counter thread; the Home and Recents callbacks read it to tell whether
     * the splash is still counting.
     */
    int progress = 0;

    DisplayMetrics metrics;

    ImageView topImage, bottomImage;
    AutofitTextView titleText, subtitleText;

    private ViewFlipper mViewFlipper;

    private ProgressBar progressBar;

    private TextView progress_status;

    private BitmapShader shader;

    private Bitmap ShadeBitmap;


    /**
     * Loaded in onCreate and loaded again after every close, so the static instance gets a new ad
     * after each one is dismissed.
     */
    public static InterstitialAd interstitial;

    public static AdRequest adRequest;
    public static CountDownTimer mCountDownTimer;
    /**
     * False while mCountDownTimer ticks and true once it finishes.
     */
    public static boolean timeCompleted;

    /**
     * Cleared by whichever comes first, the interstitial showing or the counter reaching 100;
     * after that neither onAdLoaded nor step 100 navigates, leaving onAdClosed as the only
     * remaining path.
     */
    boolean navigationPending = true;

    /**
     * Appended to by loadNativeAds and never cleared here, so each onCreate in the same process
     * with a network adds up to five more ads.
     */
    public static List<UnifiedNativeAd> unifiedNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    public static final int NUMBER_OF_ADS = 5;
    NativeAds launchNativeAd;
    NativeAds galleryNativeAd;
    NativeAds shareNativeAd;
    NativeAds progressNativeAd;
    NativeAds shareNativeAd1;

    /**
     * Assigned only when the network check passes, in the order launch, gallery, share, progress,
     * shareNativeAd1 (indexes 0 to 4); otherwise it keeps its earlier value, null if never
     * assigned.
     */
    public static ArrayList<NativeAds> nativeAdsList;
    /**
     * Milliseconds the counter thread sleeps per step; 100 steps set the splash length.
     */
    int sleepInterval;

    /**
     * Incremented once in each onAdClosed.
     */
    public static int adCount;

    /**
     * Asks for NUMBER_OF_ADS ads in one loadAds call; each ad that arrives is added to
     * unifiedNativeAds by the listener, so the list fills over time and can end with fewer than
     * five.
     */
    private void loadNativeAds() {

        adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // A native ad loaded successfully, add it to list.
                        unifiedNativeAds.add(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }


    /**
     * The five holders are created and added to nativeAdsList before any load starts, so each
     * index holds its holder from the start and only its loaded flag changes later; the loads
     * start in a different order from the list, which does not change the indexes.
     */
    private void loadnativeadd(){

        nativeAdsList = new ArrayList<NativeAds>();
        launchNativeAd = new NativeAds();
        nativeAdsList.add(launchNativeAd);
        galleryNativeAd = new NativeAds();
        nativeAdsList.add(galleryNativeAd);
        shareNativeAd = new NativeAds();
        nativeAdsList.add(shareNativeAd);
        progressNativeAd = new NativeAds();
        nativeAdsList.add(progressNativeAd);
        shareNativeAd1 = new NativeAds();
        nativeAdsList.add(shareNativeAd1);
        loadNativeAdForLaunchActivity();
        loadNativeAdForGalleryActivity();
        loadNativeAdForShareActivity();
        loadNativeAdForShareActivity1();
        loadNativeAdForProgressActivity();


    }



    /**
     * Requests one native ad with the test device from resources and stores it in launchNativeAd;
     * the four methods below repeat these steps for their own holders. Any exception while
     * building or requesting is printed and swallowed, so the remaining loads still start.
     */
    private void loadNativeAdForLaunchActivity(){

        try{

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    // The ad is stored before the flag is set, so a reader on the same thread that
                    // sees the flag true also finds the ad.
                    launchNativeAd.setUnifiedNativeAppAd(unifiedNativeAd);
                    launchNativeAd.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();

            AdRequest  adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            adLoader.loadAd(adRequest);


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void loadNativeAdForGalleryActivity(){

        try{

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    galleryNativeAd.setUnifiedNativeAppAd(unifiedNativeAd);
                    galleryNativeAd.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();


            AdRequest  adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            adLoader.loadAd(adRequest);


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void loadNativeAdForShareActivity(){

        try{

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    shareNativeAd.setUnifiedNativeAppAd(unifiedNativeAd);
                    shareNativeAd.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();


            AdRequest  adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            adLoader.loadAd(adRequest);


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void loadNativeAdForProgressActivity(){

        try{

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    progressNativeAd.setUnifiedNativeAppAd(unifiedNativeAd);
                    progressNativeAd.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();


            AdRequest  adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            adLoader.loadAd(adRequest);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void loadNativeAdForShareActivity1(){

        try{

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    shareNativeAd1.setUnifiedNativeAppAd(unifiedNativeAd);
                    shareNativeAd1.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();


            AdRequest  adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            adLoader.loadAd(adRequest);


        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Left empty without calling super, so Back does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);


        // Kept in the static adRequest; onAdClosed builds the same test-device request again for
        // the next load.
        adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();

        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.intertitial_id));

        interstitial.loadAd(adRequest);

        // Runs 60000 ms, ticking every 50 ms. It is started only in onAdClosed, so timeCompleted
        // becomes true 60 s after an interstitial is dismissed.
        mCountDownTimer = new CountDownTimer(60000, 50) {

            @Override
            public void onTick(long millisUntilFinished) {

                timeCompleted = false;
            }

            @Override
            public void onFinish() {

                timeCompleted = true;

            }
        };


        // Only the active network at launch is checked. Connected or connecting requests native
        // ads and sets 40 ms per step, about 4 s of counting after the 800 ms delay; otherwise 22
        // ms per step gives about 2.2 s. The interstitial is requested either way.
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if(netInfo != null && netInfo.isConnectedOrConnecting()) {
            loadnativeadd();
            loadNativeAds();
            sleepInterval = 40;
        } else {
            sleepInterval = 22;
        }






        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleText = (AutofitTextView) findViewById(R.id.tv1);
        Typeface tf_custom = Typeface.createFromAsset(getAssets(), "fonts/f3.ttf");
        titleText.setTypeface(tf_custom);
        subtitleText = (AutofitTextView) findViewById(R.id.tv2);
        subtitleText.setTypeface(tf_custom);


        // The decoded image, mirrored in both directions, fills the glyphs of both titles in place
        // of a flat text color.
        ShadeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t21);
        shader = new BitmapShader(ShadeBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        titleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleText.getPaint().setShader(shader);
        subtitleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        subtitleText.getPaint().setShader(shader);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);

        topImage = (ImageView) findViewById(R.id.iv1);
        ViewGroup.LayoutParams params = topImage.getLayoutParams();
        // Each image gets 40% of the screen height, e.g. 1920 px gives 768 px. The params are
        // changed before the first layout pass, so that pass uses the new heights.
        params.height = (int) (metrics.heightPixels * 0.4);

        bottomImage = (ImageView) findViewById(R.id.iv2);
        ViewGroup.LayoutParams params1 = bottomImage.getLayoutParams();
        params1.height = (int) (metrics.heightPixels * 0.4);

        mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        mViewFlipper.setAutoStart(true);
        // Flips every 1500 ms until the counter reaches step 90.
        mViewFlipper.setFlipInterval(1500);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.in_from_right));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.out_from_left));
        mViewFlipper.startFlipping();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progress_status = (TextView) findViewById(R.id.progress_status);

        // After 800 ms a worker thread counts progress from 1 to 100, sleeping sleepInterval ms
        // per step and posting each value to the UI thread through handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        while (progress < 100) {
                            progress += 1;
                            // Each step shows its own value, even when the main thread runs it late.
                            final int step = progress;
                            // Update the progress bar
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(step);
                                    progress_status.setText(step + " %");

                                    // Each posted step installs a new listener on the
                                    // interstitial, replacing the one before it.
                                    interstitial.setAdListener(new AdListener() {
                                        public void onAdLoaded() {

                                            super.onAdLoaded();

                                            // If the ad loads before step 100 has navigated, it is
                                            // shown and navigation is left to onAdClosed.
                                            if (navigationPending) {

                                                interstitial.show();
                                                navigationPending = false;

                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {

                                            super.onAdClosed();

                                            // Closing the ad opens FrontActivity, counts the ad,
                                            // starts the 60 s timer and loads another interstitial
                                            // into the static instance.
                                            Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            finish();

                                            adCount ++;

                                            mCountDownTimer.start();

                                            adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();

                                            interstitial.loadAd(adRequest);


                                        }



                                    });

                                    // Stops the flipper at 90%, leaving the current child on
                                    // screen for the last steps.
                                    if (step == 90) {
                                        mViewFlipper.stopFlipping();
                                    }
                                    if (step == 100) {

                                        // True here only if the interstitial has not been shown;
                                        // clearing the flag before navigating keeps a later
                                        // onAdLoaded from showing the ad.
                                        if (navigationPending) {

                                            navigationPending = false;

                                            Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            finish();

                                        }

                                    }


                                }
                            });
                            // An interruption is only printed; the loop goes on to the next step
                            // without sleeping.
                            try {
                                // Just to display the progress slowly
                                Thread.sleep(sleepInterval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 800);


        // System.exit ends the whole process, not just this activity, and only while the counter
        // is below 100; at 100 these presses do nothing here.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {

                if (progress < 100) {

                    System.exit(0);

                }
            }

            @Override
            public void onRecentAppPressed() {

                if (progress < 100) {

                    System.exit(0);

                }

            }
        });

        // Called after the listener is set, so the first press is already handled.
        mHomeWatcher.startWatch();

    }

}

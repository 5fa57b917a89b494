/*
 * Shows an exit screen that lists other apps as a tappable icon grid, with yes and no buttons that
 * close it. The list comes from a JSON file in external storage when a storage permission is
 * granted and the file has content; otherwise it comes from nine hard-coded entries. A scheduled
 * task polls FrontActivity.isExitThreadCompleted() every two seconds. Once that returns true, the
 * file is read again on the UI thread, the grid is rebuilt if there is text, and the scheduler is
 * stopped. The list field is shared by the adapter and the click handler, so a grid position
 * indexes straight into it.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.FrontActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity
{
    private Animation anim1;
    /**
     * Backs both the grid and the click handler. It is replaced with a new list, not edited in
     * place, whenever the data is reloaded.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;
    /**
     * Raw JSON text from the file. It stays null when neither storage permission is granted, which
     * sends onCreate to the hard-coded list.
     */
    String selectedAdsData;
    /**
     * Keys read from each element of the exit_ads array. Only local_path_for_app_icon may be
     * missing without ending the parse.
     */
    String appNameKey="app_name",playStoreLinkKey="app_play_store_link",appIconLinkKey="app_icon_link",versionNumberKey="version_number",localPathForAppIconKey="local_path_for_app_icon";
    /**
     * Hidden folder under the external storage root. The path is resolved once, when the activity
     * object is constructed.
     */
    String exitAdsFilePath=Environment.getExternalStorageDirectory()+"/.ExampleApps/exitAds.txt";
    /**
     * Runs the completion poll. It is shut down after the refresh, by either button, by back, and
     * again in onDestroy.
     */
    ScheduledExecutorService scheduler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        // Orientation is left to the system on Android 8.0 and later, and locked to portrait below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final GridView gridView=(GridView)findViewById(R.id.gridView);


        exitAdsDataFromPhoneArrayList=new ArrayList<>();

        // Either the read or the write permission is enough to try the read. With neither, the
        // file is not touched here.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            //check if ads data is present in phone then show from phone
            selectedAdsData=getSelectedAdsDataFromPhone();

        }

        // Empty text means there was no file or the read failed. Non-empty text is parsed, and
        // whatever list results is shown, even an empty one if the parse failed on the first
        // element.
        if(selectedAdsData!=null && selectedAdsData.length()>0)
        {
            //from json get ads details

            exitAdsDataFromPhoneArrayList=getAdsArrayListData(selectedAdsData);
            setGridViewContents(gridView,exitAdsDataFromPhoneArrayList);
        }
        else
        {
            for(int i=6;i<15;i=i+1)
            {
                AdsData adsData = new AdsData();
                if(i==6)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=com.example.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    }
                    adsData.setAppName("Nature Photo Editor");
                }
                else if(i==7)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=com.example.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                    }
                    adsData.setAppName("Birthday Video Maker");
                }
                else if(i==8)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=com.example.photo.name.art.photo.editor.live.wallpaper");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photo.name.art.photo.editor.live.wallpaper");
                    }
                    adsData.setAppName("Photo Art Editor");
                }
                else if(i==9)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=example.maps_navigation.friends_mobile_location_tracker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=example.maps_navigation.friends_mobile_location_tracker");
                    }
                    adsData.setAppName("Mobile Location Tracker");
                }
                else if(i==10)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=example.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=example.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                    }
                    adsData.setAppName("All Photo Frames");
                }else if(i==11)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=s.hd_live_wallpaper.photo_clock_live_wallpaper");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.photo_clock_live_wallpaper");
                    }
                    adsData.setAppName("Photo Clock");
                }
                else if(i==12)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=com.example.photo.background.changer.eraser.blur.bg.photo.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photo.background.changer.eraser.blur.bg.photo.editor");
                    }
                    adsData.setAppName("Photo Background");
                }
                else if(i==13)
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=example.smart_led_flashlight");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=example.smart_led_flashlight");
                    }
                    adsData.setAppName("LED Flashlight");
                }
                else
                {
                    try
                    {
                        adsData.setAppPlayStoreLink("market://details?id=com.example.happy.valentine.gifs.photo.frames.greetings.wishes");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.happy.valentine.gifs.photo.frames.greetings.wishes");
                    }
                    adsData.setAppName("Love Photo Frames");
                }

                exitAdsDataFromPhoneArrayList.add(adsData);
            }
            setGridViewContents(gridView,exitAdsDataFromPhoneArrayList);
        }

        scheduler = Executors.newScheduledThreadPool(5);

        // The first check runs at once, then every 2 seconds. Exceptions are caught inside run
        // because an uncaught one would suppress all later runs of a scheduleAtFixedRate task.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    if(FrontActivity.isExitThreadCompleted())
                    {
                        // Views must be updated on the UI thread. Creating the Handler inside this
                        // block also ties it to the main looper.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Reads the file again 500 ms later, which is inside the 2-second
                                // period, and then stops the scheduler so later ticks post no
                                // further refreshes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    // Shadows the field. getSelectedAdsDataFromPhone returns empty
                                    // text rather than null, so the length call below never meets
                                    // null.
                                    String selectedAdsData=getSelectedAdsDataFromPhone();

                                    // An empty read keeps whatever grid is already shown.
                                    if(selectedAdsData.length()>0)
                                    {
                                        //from json get ads details
                                        exitAdsDataFromPhoneArrayList=getAdsArrayListData(selectedAdsData);
                                        setGridViewContents(gridView,exitAdsDataFromPhoneArrayList);
                                    }
                                    // Stops polling whether or not the grid was rebuilt.
                                    scheduler.shutdownNow();
                                    }
                                },500);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);



        // The position indexes the same list that was handed to the current adapter. The link is
        // opened with ACTION_VIEW. If no app can handle it, startActivity throws, the exception is
        // printed and the tap does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    Uri uri = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        Button btnyes=(Button)findViewById(R.id.btnyes);
        Button btnno=(Button)findViewById(R.id.btnno);

        // Yes reports RESULT_OK to the caller, the same result that back gives.
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_OK);
                finish();
                // finish only schedules the close, so the poll is stopped here as well. Calling
                // shutdownNow again later in onDestroy has no further effect.
                if(scheduler!=null)
                {
                    scheduler.shutdownNow();
                }
            }
        });

        // No finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
                if(scheduler!=null)
                {
                    scheduler.shutdownNow();
                }
            }
        });

    }

    /**
     * Builds a new adapter in mode 0 each time rather than updating the old one. Mode 0 gives
     * quarter-width icons with e1 to e9 as the bundled fallbacks.
     */
    private void setGridViewContents(GridView gridView, ArrayList<AdsData> exitAdsDataArrayList)
    {
        GridAdapter gridAdapter = new GridAdapter(getApplicationContext(),exitAdsDataArrayList,0);
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Reads the whole file into one string, with its lines joined without separators. Returns
     * empty text if the file is missing.
     */
    public String getSelectedAdsDataFromPhone()
    {
        StringBuilder text = new StringBuilder();
        File file = new File(exitAdsFilePath);
        if(file.exists())
        {
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            }catch (IOException e) {
                e.printStackTrace();

                // On a read failure, partial text is cleared so a truncated JSON document is never
                // returned. The reader is closed in finally whether or not the read succeeded.
                if(text.length()>0)
                {
                    text.delete(0,text.length());
                }
            }
            finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return text.toString();

    }


    /**
     * Parses {"exit_ads":[{...},...]} into AdsData items in array order. A missing exit_ads key, a
     * bad element or a missing required key throws JSONException, which is caught only at the
     * outer level. The result then holds just the items parsed before the failure. Example: with
     * three elements where the second lacks version_number, the list has one item.
     */
    private ArrayList<AdsData> getAdsArrayListData(String selectedAdsData)
    {
        ArrayList<AdsData> exitAdsDataArrayList = new ArrayList<>();
        try
        {
            JSONObject mainObject=new JSONObject(selectedAdsData);
            if(mainObject!=JSONObject.NULL)
            {
                JSONArray exitAdsJsonArray = mainObject.getJSONArray("exit_ads");
                if(exitAdsJsonArray!=null && exitAdsJsonArray.length()>0)
                {
                    for(int i=0;i<exitAdsJsonArray.length();i++)
                    {
                        JSONObject jsonObject = exitAdsJsonArray.getJSONObject(i);
                        if(jsonObject!=JSONObject.NULL)
                        {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(jsonObject.getString(appNameKey));
                            adsData.setAppIconServerLink(jsonObject.getString(appIconLinkKey));
                            // The local icon path is optional. When it is absent, getString
                            // throws, the exception is swallowed here and the path stays null,
                            // which makes GridAdapter fall back to its bundled icons.
                            try
                            {
                                String localPath=jsonObject.getString(localPathForAppIconKey);
                                if(localPath!=null)
                                {
                                    adsData.setPhonePathForAppIcon(localPath);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            adsData.setAppPlayStoreLink(jsonObject.getString(playStoreLinkKey));
                            adsData.setVersionNumber(jsonObject.getInt(versionNumberKey));

                            exitAdsDataArrayList.add(adsData);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return exitAdsDataArrayList;
    }

    /**
     * Back counts as yes: the caller receives RESULT_OK and the poll stops.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        if(scheduler!=null)
        {
            scheduler.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        // Covers closes that bypass the buttons and back, such as destruction started by the
        // system.
        super.onDestroy();
        if(scheduler!=null)
        {
            scheduler.shutdownNow();
        }
    }
}

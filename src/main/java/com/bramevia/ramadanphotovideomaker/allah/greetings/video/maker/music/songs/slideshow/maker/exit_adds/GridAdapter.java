/*
 * Turns a list of AdsData into grid cells, each showing an app's name and a square icon. The mode
 * passed to the constructor picks the icon size and the bundled fallback images. Mode 0 uses a
 * quarter of screen width, a tilt animation and e1 to e9. Modes 1 and 2 use a sixth of screen
 * width, with ll1 to ll6 and ss1 to ss6 respectively. Whether cells use bundled images or per-item
 * URIs depends only on whether the first item has a local icon path.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount follows the list's current size.
     */
    private ArrayList<AdsData> dataArrayList;
    /**
     * Display mode. Values other than 0, 1 and 2 set only the name and leave the icon untouched.
     */
    private int deviation;
    /**
     * Filled once in the constructor from the default display. Its widthPixels sets the icon size
     * for every cell this adapter creates.
     */
    DisplayMetrics displayMetrics;


    /**
     * The context must supply the window and layout inflater services. ExitAddsActivity passes the
     * application context.
     */
    public GridAdapter(Context context,ArrayList<AdsData> listdata ,int deviation) {

        this.context=context;
        dataArrayList=listdata;
        this.deviation=deviation;
        WindowManager windowmanager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

    }

    @Override
    public int getCount() {
        // An empty list gives zero cells, so getView never reads index 0 of an empty list.
        return dataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }



    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Loaded on every call but applied only in mode 0.
        Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.rtilt);
        // Recycled views are reused as they are, so any property not set below keeps its value
        // from the previous item.
        if (view == null) {

            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_item, parent, false);

        }

        TextView tv = (TextView) view.findViewById(R.id.grid_text);
        ImageView img = (ImageView) view.findViewById(R.id.grid_image);

        tv.setText(dataArrayList.get(position).getAppName());
        tv.setGravity(Gravity.CENTER);
        if(deviation==0)
        {
            // Square icon a quarter of the screen width: on a 1080-pixel-wide screen it is 270 by
            // 270 pixels.
            img.getLayoutParams().width=displayMetrics.widthPixels/4;
            img.getLayoutParams().height=displayMetrics.widthPixels/4;
            img.setAnimation(anim1);

            //first check if images are downloaded or not in phone

            String localPath=dataArrayList.get(0).getPhonePathForAppIcon();

            // The first item's path decides for the whole grid. When it is null, bundled images
            // are chosen by position, e1 for position 0 through e9 for position 8. Positions past
            // 8 get no image set here.
            if(localPath==null)
            {
                if(position==0)
                {
                    img.setImageResource(R.drawable.e1);
                }
                else if(position==1){
                    img.setImageResource(R.drawable.e2);
                }

                else if(position==2){
                    img.setImageResource(R.drawable.e3);
                }
                else if(position==3){
                    img.setImageResource(R.drawable.e4);
                }
                else if(position==4){
                    img.setImageResource(R.drawable.e5);
                }
                else if(position==5){
                    img.setImageResource(R.drawable.e6);
                }
                else if(position==6){
                    img.setImageResource(R.drawable.e7);
                }
                else if(position==7){
                    img.setImageResource(R.drawable.e8);
                }
                else if(position==8){
                    img.setImageResource(R.drawable.e9);
                }
            }
            else
            {
                try
                {
                    // Each item's own path is parsed as a URI. Any failure is printed and leaves
                    // the image as it was.
                    Uri uri = Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon());
                    if(uri!=null)
                    {
                        img.setImageURI(uri);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }



        }else if(deviation==1)
        {
            // A sixth of the screen width, which is 180 pixels on a 1080-pixel-wide screen. No
            // animation is applied in this mode.
            img.getLayoutParams().width=displayMetrics.widthPixels/6;
            img.getLayoutParams().height=displayMetrics.widthPixels/6;

            String localPath=dataArrayList.get(0).getPhonePathForAppIcon();


            // Same first-item rule as mode 0: positions 0 to 5 map to ll1 to ll6.
            if(localPath==null)
            {
                if(position==0)
                {
                    img.setImageResource(R.drawable.ll1);
                }
                else if(position==1){
                    img.setImageResource(R.drawable.ll2);
                }

                else if(position==2){
                    img.setImageResource(R.drawable.ll3);
                }
                else if(position==3){
                    img.setImageResource(R.drawable.ll4);
                }
                else if(position==4){
                    img.setImageResource(R.drawable.ll5);
                }
                else if(position==5){
                    img.setImageResource(R.drawable.ll6);
                }

            }
            else
            {
                try
                {
                    Uri uri = Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon());
                    if(uri!=null)
                    {
                        img.setImageURI(uri);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        else if(deviation==2)
        {
            img.getLayoutParams().width=displayMetrics.widthPixels/6;
            img.getLayoutParams().height=displayMetrics.widthPixels/6;


            String localPath=dataArrayList.get(0).getPhonePathForAppIcon();

            // Same first-item rule: positions 0 to 5 map to ss1 to ss6.
            if(localPath==null)
            {
                if(position==0)
                {
                    img.setImageResource(R.drawable.ss1);
                }
                else if(position==1){
                    img.setImageResource(R.drawable.ss2);
                }

                else if(position==2){
                    img.setImageResource(R.drawable.ss3);
                }
                else if(position==3){
                    img.setImageResource(R.drawable.ss4);
                }
                else if(position==4){
                    img.setImageResource(R.drawable.ss5);
                }
                else if(position==5){
                    img.setImageResource(R.drawable.ss6);
                }
            }
            else
            {
                try
                {
                    Uri uri = Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon());
                    if(uri!=null)
                    {
                        img.setImageURI(uri);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }


        return view;
    }
}

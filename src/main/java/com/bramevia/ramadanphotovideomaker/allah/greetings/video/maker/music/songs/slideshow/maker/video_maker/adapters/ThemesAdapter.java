/*
 * Lists every THEMES value with its thumbnail, its name and a checkbox ticked for
 * MyApplication.selectedTheme. Choosing a different theme deletes the old theme's directory on a
 * background thread and clears application.videoImages. It then stores the new theme in both the
 * static field and the application, resets the preview activity, and starts Create_Images_Service
 * with the theme name. All rows are then rebound, so the new theme is the one ticked. State is
 * shared through the static MyApplication.selectedTheme and the application instance.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.THEMES;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.Holder> {

    private ArrayList<THEMES> list;
    private LayoutInflater inflater;
    private Video_preview_activity previewActivity;
    /**
     * Taken from MyApplication.getInstance() when the class is first loaded and shared by every
     * instance.
     */
    public static MyApplication application = MyApplication.getInstance();

    public ThemesAdapter(Video_preview_activity previewActivity) {
        this.previewActivity = previewActivity;
        // Row positions follow the declaration order of THEMES.values().
        list = new ArrayList<>(Arrays.asList(THEMES.values()));
        inflater = LayoutInflater.from(previewActivity);

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.videomaker_frame_items1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        THEMES themeModel = list.get(position);
        holder.ivThumb.setImageResource(themeModel.getThemeDrawable());
        holder.tvThemeName.setText(themeModel.getName());
        // Enum constants are singletons, so == identifies the selected theme.
        holder.selectCheckBox.setChecked(themeModel == MyApplication.selectedTheme);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Tapping the theme that is already selected does nothing.
                if (list.get(position) == MyApplication.selectedTheme) {

                } else {
                    // This has to run before selectedTheme is reassigned, because it needs the old
                    // theme's name. The delete runs asynchronously and may still be running when
                    // the service starts.
                    deleteThemeDir(MyApplication.selectedTheme.toString());
                    application.videoImages.clear();
                    MyApplication.selectedTheme = list.get(position);
                    application.setCurrentTheme(MyApplication.selectedTheme.toString());
                    previewActivity.reset();
                    Intent intent = new Intent(application, Create_Images_Service.class);
                    // The extra carries the name just stored by setCurrentTheme, which is
                    // selectedTheme.toString().
                    intent.putExtra("selected_theme", application.getCurrentTheme());
                    // A failure to start the service is printed, and the list is still refreshed.
                    try {
                          application.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The previously ticked row is not tracked, so every row is rebound.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts a new thread on each call and returns at once, with no way to wait for or check the
     * deletion.
     */
    public static void deleteThemeDir(final String themeName) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteThemeDir(themeName);
            }
        }.start();
    }


    /**
     * Returns the adapter's own list rather than a copy.
     */
    public ArrayList<THEMES> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivThumb;
        private View mainView;
        private TextView tvThemeName;
        private View clickableView;
        CheckBox selectCheckBox;

        public Holder(View itemView) {
            super(itemView);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvThemeName = (TextView) itemView.findViewById(R.id.tvThemeName);
            clickableView = itemView.findViewById(R.id.clickableView);
            mainView = itemView;
        }
    }
}

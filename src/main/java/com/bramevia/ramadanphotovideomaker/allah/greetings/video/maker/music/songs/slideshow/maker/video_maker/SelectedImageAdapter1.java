/*
 * Shows the user's selected photos in a RecyclerView grid, with a remove button on each cell. The
 * photo list is read from the MyApplication singleton on every call, so it is never cached here.
 * While isExpanded is false, getItemCount adds twenty padding slots; getItemViewType marks them as
 * type 1 and onBindViewHolder hides them, leaving blank cells after the real photos. Tapping
 * remove deletes the photo from the shared list, tells the optional click listener, then redraws
 * the whole grid.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters.OnItemClickListner;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class SelectedImageAdapter1 extends RecyclerView.Adapter<SelectedImageAdapter1.Holder> {
    Video_preview_activity activity;

    private RequestManager glide;
    private LayoutInflater inflater;
    private OnItemClickListner<Object> clickListner;
    /**
     * Set from outside: false pads the grid with twenty hidden cells, true shows only real photos.
     * After changing it, the RecyclerView only picks up the new count once the adapter is
     * notified.
     */
    public boolean isExpanded = false;
    private MyApplication application;
    private DisplayMetrics displayMetrics;

    public SelectedImageAdapter1(Video_preview_activity activity) {
        this.activity = activity;
        this.application = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity);
    }


    public void setOnItemClickListner(OnItemClickListner<Object> clickListner){
        this.clickListner = clickListner;
    }

    /**
     * Example: with 5 photos selected, expanded gives 5 items and collapsed gives 25, with
     * positions 5 to 24 as padding.
     */
    @Override
    public int getItemCount() {
        ArrayList<ImageData> selectedImages = application.getSelectedImages();
        if(isExpanded)
            return selectedImages.size();

        return selectedImages.size() + 20;
    }

    /**
     * Type 1 is a padding slot, only when collapsed and past the end of the real list; every other
     * position is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        if(!isExpanded && position >= application.getSelectedImages().size())
            return 1;

        return 0;
    }

    /**
     * Positions past the list get an empty ImageData instead of throwing, so padding positions
     * never index out of range.
     */
    public ImageData getItem(int position) {
        ArrayList<ImageData> selectedImages = application.getSelectedImages();
        if(selectedImages.size()<=position)
            return new ImageData();

        return selectedImages.get(position);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // INVISIBLE, unlike GONE, still takes room, so padding cells keep their place in the grid.
        if(getItemViewType(position) == 1){
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        // Makes the thumbnail square at half the screen width, e.g. 540 by 540 px on a 1080 px
        // wide screen.
        displayMetrics = activity.getResources().getDisplayMetrics();
        holder.ivThumb.getLayoutParams().width = displayMetrics.widthPixels/2;
        holder.ivThumb.getLayoutParams().height = displayMetrics.widthPixels/2;
        // Holders are recycled, so a cell hidden as padding must be shown again when it is bound
        // to a photo.
        holder.rootView.setVisibility(View.VISIBLE);
        final ImageData imageData = getItem(position);
        glide.load(imageData.imagePath).into(holder.ivThumb);
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ShowToast")
            @Override
            public void onClick(View view) {
                int p = application.getSelectedImages().indexOf(imageData);
                // A fresh lookup, not the position captured when the cell was bound: a second tap
                // on a photo already removed does nothing.
                if (p < 0) {
                    return;
                }
                application.removeSelectedImage(p);
                if(clickListner!=null)
                    clickListner.onItemClick(view,imageData);
                // Redraws the whole grid because a removal shifts every later position and, when
                // collapsed, moves where the padding starts.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.videomaker_grid_selected_item1, parent, false);
        Holder holder = new Holder(view);
        // onBindViewHolder sets visibility again for each position it binds, so the choice made
        // here does not last.
        if(getItemViewType(viewType) == 1){
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;

        private ImageView ivRemove;

        View rootView;
        private View clickableView;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);
            clickableView = itemView.findViewById(R.id.clickableView);
        }

        /**
         * Forwards a click to the adapter's listener and does nothing when none is set.
         */
        public void onItemClick(View v, Object model){
            if(clickListner!=null)
                clickListner.onItemClick(v,model);
        }
    }

}

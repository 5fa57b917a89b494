/*
 * Feeds an array of drawable ids into a RecyclerView as image tiles and enlarges the tile at the
 * selected position. A tap stores the new position, calls the onAdapterClicked method that matches
 * the adapter's FrameType on the Context, and redraws every row. The Context passed in must
 * implement onAdapterClicked, or the cast in the click handler throws ClassCastException.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bumptech.glide.Glide;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context listener;
    /**
     * Position drawn at 1.1 scale; set by taps, setPosition or the four-argument constructor.
     */
    private int lastclicked = 0;
    private int[] icons;
    private String[] text_name;
    private Temp_values.FrameType type;

    public interface onAdapterClicked {
        void onBackgroundsClicked(int position);

        void onFramesClicked(int position);

        void onOverlaysClicked(int position);
    }

    /**
     * init resets lastclicked to 0, so the given position is assigned after it; swapping the two
     * lines would always start at 0.
     */
    public MyAdapter(Context listener, int[] icons, Temp_values.FrameType type, int lastclicked) {
        this.icons = icons;
        init(listener, type);
        this.lastclicked = lastclicked;
    }

    public MyAdapter(Context listener, int[] icons, Temp_values.FrameType type) {
        this.icons = icons;
        init(listener, type);
    }

    private void init(Context listener, Temp_values.FrameType type) {
        this.type = type;
        this.listener = listener;
        this.inflater = LayoutInflater.from(listener);
        this.lastclicked = 0;
    }

    /**
     * Lets the host move the highlight from outside; notifyDataSetChanged redraws all rows so the
     * old tile shrinks back.
     */
    public void setPosition(int pos) {
        this.lastclicked = pos;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's own layout params from its parent are
        // not applied.
        View view = this.inflater.inflate(R.layout.videomaker_recycle_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        // Each bound row resets its scale, because recycled holders keep the scale from their
        // previous position.
        if (this.lastclicked == position) {
            holder.iv.setScaleX(1.1f);
            holder.iv.setScaleY(1.1f);
        } else {
            holder.iv.setScaleX(1.0f);
            holder.iv.setScaleY(1.0f);
        }
        // thumbnail(0.1f) asks Glide to show a tenth-size version first while the full image
        // loads.
        Glide.with(this.listener).load(this.icons[position]).thumbnail(0.1f).into(holder.iv);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAdapter.this.lastclicked = position;
                // GRID_ITEMS, TEXTS, EFFECTS and THEMES fall to default: no callback fires, though
                // the highlight still moves.
                switch (MyAdapter.this.type) {
                    case BACKGROUNDS:
                        ((onAdapterClicked) MyAdapter.this.listener).onBackgroundsClicked(position);
                        break;
                    case OVERLAYS:
                        ((onAdapterClicked) MyAdapter.this.listener).onOverlaysClicked(position);
                        break;
                    case FRAMES:
                        ((onAdapterClicked) MyAdapter.this.listener).onFramesClicked(position);
                        break;
                    default:
                        break;
                }
                MyAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.icons.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv;

        MyViewHolder(View itemView) {
            super(itemView);
            this.iv = (ImageView) itemView.findViewById(R.id.effect);
            // Padding is in raw pixels, 10 on each side, not scaled by density.
            this.iv.setPadding(10, 10, 10, 10);
        }
    }
}

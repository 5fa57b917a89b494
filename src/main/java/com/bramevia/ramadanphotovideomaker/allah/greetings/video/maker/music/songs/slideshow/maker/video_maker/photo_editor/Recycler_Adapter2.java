/*
 * Shows a list of preview bitmaps, one ImageView per item, and marks one item as selected by
 * drawing it larger. lastclicked holds the selected position. A tap stores the new position and
 * forwards it to the Context only when the adapter was built with FrameType EFFECTS. It then
 * rebinds every row, so the old selection shrinks back and the new one grows. The bitmaps list is
 * held by reference, not copied.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

import java.util.ArrayList;

/**
 * A strip of preview bitmaps. The Context passed in must implement onRecyclerViewClicked_Button;
 * a tap on an EFFECTS item tells it the position.
 */
public class Recycler_Adapter2 extends RecyclerView.Adapter<Recycler_Adapter2.MyViewHolder> {
    private LayoutInflater inflater;
    private Context listener;
    private ArrayList<Bitmap> bitmaps;
    private Temp_values.FrameType type;
    /**
     * Position of the enlarged item; a value outside 0 to size - 1 highlights nothing until the
     * first tap.
     */
    private int lastclicked;

    public interface onRecyclerViewClicked_Button {
        Void onEffectColorClicked(int position);
    }

    /**
     * When type is EFFECTS, listener must implement onRecyclerViewClicked_Button, or the cast made
     * on each tap throws ClassCastException.
     */
    public Recycler_Adapter2(Context listener, ArrayList<Bitmap> bitmaps, Temp_values.FrameType type, int lastclicked) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(listener);
        this.bitmaps = bitmaps;
        this.type = type;
        this.lastclicked = lastclicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(this.inflater.inflate(R.layout.videomaker_recycle_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        // The selected item is drawn 10% larger, as in MyAdapter.
        if (this.lastclicked == position) {
            holder.iv.setScaleX(1.1f);
            holder.iv.setScaleY(1.1f);
        } else {
            holder.iv.setScaleX(1.0f);
            holder.iv.setScaleY(1.0f);
        }
        holder.iv.setImageBitmap(this.bitmaps.get(position));
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; it stays correct because the
                // notifyDataSetChanged below rebinds every row after each tap.
                Recycler_Adapter2.this.lastclicked = position;
                if (Recycler_Adapter2.this.type == Temp_values.FrameType.EFFECTS) {
                    ((onRecyclerViewClicked_Button) Recycler_Adapter2.this.listener).onEffectColorClicked(position);
                }
                // A full rebind is needed so that both the previously selected row and the new one
                // redraw at their new scale.
                Recycler_Adapter2.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so a caller that changes bitmaps must notify this
        // adapter itself.
        return this.bitmaps.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv;

        MyViewHolder(View itemView) {
            super(itemView);
            this.iv = (ImageView) itemView.findViewById(R.id.effect);
            this.iv.setPadding(10, 10, 10, 10);
        }
    }
}

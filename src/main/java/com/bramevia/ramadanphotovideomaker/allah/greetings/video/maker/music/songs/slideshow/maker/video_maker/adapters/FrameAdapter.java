/*
 * Shows the selectable border frames for the preview activity as a RecyclerView list, each row
 * with a thumbnail, a label and a checkbox that is ticked when the row's frame matches the
 * activity's current frame. The arrays thumbnails, text and frames are parallel and indexed by
 * adapter position, and getItem reads frames through drawable. Tapping a different row passes its
 * resource id to the activity's setFrame and refreshes the old and new rows. For a real frame it
 * also decodes the drawable, scales it to the video size and writes it as a PNG to
 * FileUtils.frameFile, replacing the earlier file. The value -1 marks the no-frame choice, for
 * which no file is written.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.util.ScalingUtilities;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;
import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

    private LayoutInflater inflater;
    private Video_preview_activity activity;
    /**
     * Position of the last row tapped. It starts at 0, the no-frame row, so the first change
     * refreshes row 0, and it is updated on every change of frame.
     */
    private int lastPos = 0;
    private MyApplication application;


    /**
     * Thumbnails shown in the list, in the same index order as frames. Entry 0 is a preview
     * image for the no-frame choice, not a frame that gets drawn.
     */
    private int[] thumbnails = {R.drawable.no_frame1,
            R.drawable.border_frame_7,  R.drawable.border_frame_20, R.drawable.border_frame_12,R.drawable.border_frame_13,
            R.drawable.border_frame_21,  R.drawable.border_frame_16,R.drawable.border_frame_17,R.drawable.border_frame_4,
            R.drawable.border_frame_18,  R.drawable.border_frame_14,R.drawable.border_frame_15,R.drawable.border_frame_19,
            R.drawable.border_frame_1,R.drawable.border_frame_2, R.drawable.border_frame_3,R.drawable.border_frame_5,
            R.drawable.border_frame_6, R.drawable.border_frame_8,R.drawable.border_frame_9,R.drawable.border_frame_10,
            R.drawable.border_frame_11};

    /**
     * Row labels indexed by position, read alongside thumbnails in onBindViewHolder.
     */
    private String[] text = {"No Frame", "Frame 1", "Frame 2",  "Frame 3",  "Frame 4",  "Frame 5", "Frame 6",  "Frame 7",
            "Frame 8", "Frame 9", "Frame 10",  "Frame 11", "Frame 12",  "Frame 13", "Frame 14", "Frame 15"
    , "Frame 16",  "Frame 17", "Frame 18",  "Frame 19", "Frame 20",  "Frame 21", "Frame 22"};

    // -1 stands for "no frame"
    private int[] frames = { -1,
            R.drawable.border_frame_7,  R.drawable.border_frame_20, R.drawable.border_frame_12,R.drawable.border_frame_13,
            R.drawable.border_frame_21,  R.drawable.border_frame_16,R.drawable.border_frame_17,R.drawable.border_frame_4,
            R.drawable.border_frame_18,  R.drawable.border_frame_14,R.drawable.border_frame_15,R.drawable.border_frame_19,
            R.drawable.border_frame_1,R.drawable.border_frame_2, R.drawable.border_frame_3,R.drawable.border_frame_5,
            R.drawable.border_frame_6, R.drawable.border_frame_8,R.drawable.border_frame_9,R.drawable.border_frame_10,
            R.drawable.border_frame_11};


    public FrameAdapter(Video_preview_activity activity) {
        this.activity = activity;
        application = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        Glide.with(activity);

    }

    /**
     * Alias of frames, read by getItem and getItemCount, which gives 22 rows at positions 0 to 21.
     */
    private int[] drawable = frames;

    /**
     * Returns the frame resource id at the position, or -1 at position 0. There is no bounds
     * check, so a position outside 0..21 throws ArrayIndexOutOfBoundsException.
     */
    public int getItem(int position) {
        return this.drawable[position];
    }

    @Override
    public int getItemCount() {
        return drawable.length;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final int frame = getItem(position);

        holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.tvThemeName.setText(text[position]);
        Glide.with(application).load(thumbnails[position]).into(holder.ivThumb);
        // The tick comes from comparing this row's id with the activity's current frame, not from
        // lastPos, so a rebind after notifyItemChanged shows the right state.
        holder.selectCheckBox.setChecked(frame == activity.getFrame());

        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing.
                if (frame == activity.getFrame()) {

                } else {
                    // Any exception from setFrame is printed, and the rest of the click still
                    // runs.
                    try {
                        activity.setFrame(frame);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both rows rebind against the new frame. For example, moving from row 3 to
                    // row 5 unticks row 3 and ticks row 5.
                    notifyItemChanged(lastPos);
                    notifyItemChanged(position);


                    lastPos = position;

                    // The no-frame choice (-1) stops here, so no frame file is written for it.
                    if(frame == -1){}else {

                        notifyItemChanged(lastPos);
                        notifyItemChanged(position);
                        lastPos = position;
                        // The old frame file is removed before the new one is written.
                        FileUtils.deleteFile(FileUtils.frameFile);
                        FileOutputStream outputStream;
                        // Decoding, scaling and writing all run on the UI thread inside the click.
                        // OutOfMemoryError and I/O errors are only printed; setFrame has already
                        // taken effect, and the old file has already been deleted.
                        try {
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), frame);
                            // Crops the frame around its centre to MyApplication.VIDEO_WIDTH by
                            // VIDEO_HEIGHT.
                            bitmap = ScalingUtilities.scaleCenterCrop(bitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                            outputStream = new FileOutputStream(FileUtils.frameFile);
                            // PNG is lossless, so the quality value 100 is ignored for it.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            // Frees the bitmap's pixel memory as soon as the file is written.
                            bitmap.recycle();
                            bitmap = null;
                            System.gc();

                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself.
        return new Holder(inflater.inflate(R.layout.videomaker_frame_items, parent, false));
    }

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {

    }

    /**
     * Holds the four views of a row, looked up once by id.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivThumb;
        private TextView tvThemeName;
        private View clickableView;
        CheckBox selectCheckBox;

        public Holder(View itemView) {
            super(itemView);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvThemeName = (TextView) itemView.findViewById(R.id.tvThemeName);
            clickableView = itemView.findViewById(R.id.clickableView);
        }
    }
}

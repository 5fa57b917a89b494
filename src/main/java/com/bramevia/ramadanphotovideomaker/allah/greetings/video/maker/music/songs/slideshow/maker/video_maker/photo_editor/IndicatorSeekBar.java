package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

/**
 * A slider with its value shown beside it. The platform SeekBar underneath runs from 0 to
 * max - min and min is added back, so a bar laid out with isb_min -100 and isb_max 100 reports
 * -100..100. The range and the starting value come from the layout.
 */
public class IndicatorSeekBar extends LinearLayout {

    public interface OnSeekBarChangeListener {
        /**
         * Comes on every change of the value; progressFloat is the same value as a float.
         */
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        /**
         * For bars split into tick sections. This bar is continuous, so it never comes.
         */
        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final TextView indicator;
    private final int min;
    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getInt(R.styleable.IndicatorSeekBar_isb_min, 0);
        int max = a.getInt(R.styleable.IndicatorSeekBar_isb_max, 100);
        int progress = a.getInt(R.styleable.IndicatorSeekBar_isb_progress, min);
        a.recycle();

        seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        seekBar.setProgress(progress - min);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicator = new TextView(context);
        indicator.setTextColor(Color.BLACK);
        indicator.setMinEms(3);
        indicator.setGravity(Gravity.CENTER);
        indicator.setText(String.valueOf(progress));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                indicator.setText(String.valueOf(getProgress()));
                if (listener != null) {
                    listener.onProgressChanged(IndicatorSeekBar.this, getProgress(), getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this, getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return min + seekBar.getProgress();
    }
}

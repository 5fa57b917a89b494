/*
 * Keeps the photo bitmap apart from the drawable and holds a square frame in photo pixels. The
 * frame is rebuilt in the middle whenever the photo, the mode or the rotation changes.
 * photoToView() maps photo pixels to view pixels. Drawing uses it to place the dimming and the
 * outline, and touch uses it to hit-test the frame and, inverted, to turn finger movement back
 * into photo pixels. Drags are clamped so the frame stays inside the photo, and getCroppedBitmap
 * cuts that square from the full bitmap.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Fits the photo in the view and lays a crop frame over it; a drag moves the frame. The frame is
 * kept in the photo's own pixels, so getCroppedBitmap() cuts at the photo's resolution.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        /** The largest square that fits, centred. */
        SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap photo;
    private CropMode cropMode;
    /** In photo pixels; null while there is no photo or no mode. */
    private RectF frame;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private boolean dragging;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        // A 0x99 alpha on black gives about 60% shade outside the frame.
        dimPaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        // setCropMode and setImageBitmap each rebuild the frame, so either can be called first;
        // there is no frame until both are set.
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        photo = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    /**
     * Turns the photo clockwise by the given angle; the frame starts again in the middle.
     */
    public void rotateImage(RotateDegrees degrees) {
        if (photo == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        // A 90° turn swaps the sides. A 400x300 photo becomes 300x400, and setImageBitmap then
        // places the frame as a 300x300 square with top 50.
        setImageBitmap(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true));
    }

    /**
     * The part of the photo under the frame, or null when there is no photo.
     */
    public Bitmap getCroppedBitmap() {
        if (frame == null) {
            return null;
        }
        int side = Math.round(frame.width());
        // Clamping x and y keeps x + side within the photo, in case rounding a fractional left or
        // top would push the square one pixel past the edge.
        int x = Math.min(Math.round(frame.left), photo.getWidth() - side);
        int y = Math.min(Math.round(frame.top), photo.getHeight() - side);
        return Bitmap.createBitmap(photo, x, y, side, side);
    }

    private void resetFrame() {
        if (photo == null || cropMode == null) {
            frame = null;
        } else {
            // Example: for a 400x300 photo, side is 300, left 50 and top 0, giving the frame (50,
            // 0, 350, 300).
            float side = Math.min(photo.getWidth(), photo.getHeight());
            float left = (photo.getWidth() - side) / 2;
            float top = (photo.getHeight() - side) / 2;
            frame = new RectF(left, top, left + side, top + side);
        }
        invalidate();
    }

    /**
     * Photo pixels to view pixels, as ImageView draws the photo.
     */
    private Matrix photoToView() {
        Drawable d = getDrawable();
        Matrix m = new Matrix();
        // The first scale covers any difference between the bitmap's pixels and the drawable's
        // intrinsic size. The image matrix (FIT_CENTER) is then applied after it, and padding
        // comes last because the image matrix works inside the content area. Changing this order
        // misplaces the frame.
        m.setScale(d.getIntrinsicWidth() / (float) photo.getWidth(), d.getIntrinsicHeight() / (float) photo.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        Matrix m = photoToView();
        RectF image = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        m.mapRect(image);
        RectF f = new RectF(frame);
        m.mapRect(f);
        // dim the photo outside the frame
        canvas.drawRect(image.left, image.top, image.right, f.top, dimPaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (frame == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = new RectF(frame);
                photoToView().mapRect(f);
                // Returning false on a down outside the frame means the view gets no more events
                // of that gesture, so a drag can only start on the frame.
                dragging = f.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    Matrix back = new Matrix();
                    // The inverse matrix maps finger movement back into photo pixels. mapVectors
                    // skips translation, so only scale applies. With the photo shown at half size,
                    // a 10 px finger move shifts the frame 20 photo pixels.
                    photoToView().invert(back);
                    float[] move = {event.getX() - lastX, event.getY() - lastY};
                    back.mapVectors(move);
                    // Clamps the shift so no edge leaves the photo. With frame.left at 5 and a
                    // move of -20, dx becomes -5.
                    float dx = Math.max(-frame.left, Math.min(photo.getWidth() - frame.right, move[0]));
                    float dy = Math.max(-frame.top, Math.min(photo.getHeight() - frame.bottom, move[1]));
                    frame.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}

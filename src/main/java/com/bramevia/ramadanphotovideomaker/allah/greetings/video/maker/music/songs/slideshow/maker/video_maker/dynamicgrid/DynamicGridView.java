package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be dragged to new places. startEditMode(position), usually from a long
 * press, lifts that item: a picture of it follows the finger, and each time it passes over
 * another item the adapter (a BaseDynamicGridAdapter) moves it there. Lifting the finger drops
 * it.
 */
public class DynamicGridView extends GridView {

    /** Told when a drag starts and each time the dragged item takes a new position. */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    /** Told when the finger lifts and the dragged item is dropped. */
    public interface OnDropListener {
        void onActionDrop();
    }

    private boolean editMode;
    private OnDragListener onDragListener;
    private OnDropListener onDropListener;

    /** The dragged item: its id, its position now, and its picture with where it is drawn. */
    private long mobileItemId = INVALID_ROW_ID;
    private int mobilePosition = INVALID_POSITION;
    private BitmapDrawable hoverCell;
    private Rect hoverStartBounds;

    private int downX, downY, lastX, lastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode and lifts the item at position, which then follows the finger. */
    public void startEditMode(int position) {
        editMode = true;
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        hoverStartBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverCell.setAlpha(200);
        hoverCell.setBounds(hoverStartBounds);
        mobileItemId = getAdapter().getItemId(position);
        mobilePosition = position;
        downX = lastX;
        downY = lastY;
        view.setVisibility(View.INVISIBLE);
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
        invalidate();
    }

    /** Leaves edit mode; an item still lifted goes back into the grid where it is now. */
    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (hoverCell != null) {
                    Rect bounds = new Rect(hoverStartBounds);
                    bounds.offset(lastX - downX, lastY - downY);
                    hoverCell.setBounds(bounds);
                    invalidate();
                    switchCells(bounds);
                    scrollAtEdges(bounds);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hoverCell != null) {
                    endDrag();
                    if (onDropListener != null) {
                        onDropListener.onActionDrop();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /** The dragged item takes the place of the item under its picture's centre. */
    private void switchCells(Rect bounds) {
        int target = pointToPosition(bounds.centerX(), bounds.centerY());
        if (target == INVALID_POSITION || target == mobilePosition) {
            return;
        }
        int old = mobilePosition;
        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
        mobilePosition = target;
        if (onDragListener != null) {
            onDragListener.onDragPositionsChanged(old, target);
        }
    }

    /** Scrolls while the picture is held past the top or bottom edge. */
    private void scrollAtEdges(Rect bounds) {
        int step = bounds.height() / 4;
        if (bounds.top < 0 && canScrollVertically(-1)) {
            smoothScrollBy(-step, 0);
        } else if (bounds.bottom > getHeight() && canScrollVertically(1)) {
            smoothScrollBy(step, 0);
        }
    }

    private void endDrag() {
        hoverCell = null;
        mobileItemId = INVALID_ROW_ID;
        mobilePosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    /** The cell of the dragged item stays hidden, wherever a reorder or a scroll puts it. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            boolean mobile = mobileItemId != INVALID_ROW_ID
                    && getAdapter().getItemId(getFirstVisiblePosition() + i) == mobileItemId;
            getChildAt(i).setVisibility(mobile ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}

package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It works on the caller's own list, not a copy, so a reorder shows
 * in that list too; while the adapter is installed the list is to change only through it. Each
 * item gets an id when the adapter is made, and the id moves with the item when the grid
 * reorders.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items;
    private final List<Long> ids = new ArrayList<>();
    private final int columnCount;

    @SuppressWarnings("unchecked")
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = (List<Object>) items;
        this.columnCount = columnCount;
        for (long id = 0; id < items.size(); id++) {
            ids.add(id);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The grid takes this many columns when the adapter is set. */
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one to make
     * room.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        items.add(newPosition, items.remove(originalPosition));
        ids.add(newPosition, ids.remove(originalPosition));
        notifyDataSetChanged();
    }
}

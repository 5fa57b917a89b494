/*
 * The constructor wires the adapters, grid taps to toggle(), and the done control to
 * openArrange(), then calls refresh() to load photos from MediaStore. images holds every photo,
 * and selected holds the same Image objects in pick order. Each photo's isSelected flag is kept in
 * step with its membership in selected. Every change ends in selectionChanged(), which redraws
 * both adapters and shows or hides the strip's parent. It also updates GalleryActivity.count and
 * reports the count to the activity. max is checked only in multi-selection mode.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.MyUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import it.sephiroth.android.library.widget.HListView;

/**
 * The photo picker of the gallery screen: the device's photos, newest first, in the screen's grid.
 * A tap selects a photo (up to max, or one at a time without multi-selection) and a second tap
 * unselects it. The selected photos show in the horizontal strip, whose parent is shown only while
 * something is selected. The toolbar's done control opens the arrange screen with their paths.
 */
public class GalleryView {

    private final GalleryActivity activity;
    private final LinearLayout selectedParent;
    private final int max;
    /**
     * False until setMultiSelection is called, so the picker starts in single-photo mode.
     */
    private boolean multiSelection;

    private final ArrayList<Image> images = new ArrayList<>();
    /** In the order they were picked. */
    private final ArrayList<Image> selected = new ArrayList<>();

    /**
     * Both adapters read the lists held here, so changing a list and then notifying the adapter is
     * all that redraws it.
     */
    private final PhotoAdapter galleryAdapter = new PhotoAdapter(images, true);
    private final PhotoAdapter selectedAdapter = new PhotoAdapter(selected, false);

    public GalleryView(GalleryActivity activity, LinearLayout selectedParent, HListView selectedList,
                       RelativeLayout toolbar, int max) {
        this.activity = activity;
        this.selectedParent = selectedParent;
        this.max = max;
        selectedList.setAdapter(selectedAdapter);

        GridView grid = activity.findViewById(R.id.gallery_grid);
        grid.setAdapter(galleryAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        toolbar.findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArrange();
            }
        });
        // Runs before the caller can call setMultiSelection, so the grid is filled first.
        refresh();
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    /** Reloads the device's photos; a selected photo that is still there stays selected. */
    public void refresh() {
        // The Image objects are rebuilt on each refresh, so selection is carried over by path.
        // Each path's old index is kept as its slot in stillSelected, which preserves pick order.
        // With selected [B, A] and rows arriving as A then B, the slots end as [B, A]. Photos that
        // are gone leave a null slot and drop out.
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (Image image : selected) {
            selectedPaths.add(image.path);
        }
        images.clear();
        Image[] stillSelected = new Image[selectedPaths.size()];
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty, and because every slot stays null the selection
        // empties too.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 2 is DATA (the file path), following the projection order _ID,
                // DISPLAY_NAME, DATA.
                String path = cursor.getString(2);
                int index = selectedPaths.indexOf(path);
                Image image = new Image(cursor.getLong(0), cursor.getString(1), path, index >= 0);
                if (index >= 0) {
                    stillSelected[index] = image;
                }
                images.add(image);
            }
            cursor.close();
        }
        selected.clear();
        for (Image image : stillSelected) {
            if (image != null) {
                selected.add(image);
            }
        }
        selectionChanged();
    }

    private void toggle(Image image) {
        if (image.isSelected) {
            image.isSelected = false;
            // Image does not override equals, so this removes this same object, the one shared
            // with images.
            selected.remove(image);
        } else {
            // Single mode drops the previous pick before adding, so at most one photo is selected,
            // and max is not checked.
            if (!multiSelection) {
                for (Image other : selected) {
                    other.isSelected = false;
                }
                selected.clear();
            } else if (selected.size() >= max) {
                Toast.makeText(activity, "You can select up to " + max + " photos", Toast.LENGTH_SHORT).show();
                return;
            }
            image.isSelected = true;
            selected.add(image);
        }
        selectionChanged();
    }

    private void selectionChanged() {
        galleryAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        selectedParent.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        // Static copy of the count for other code that reads GalleryActivity.count.
        GalleryActivity.count = selected.size();
        activity.onPhotoSelection(selected.size());
    }

    private void openArrange() {
        if (selected.isEmpty()) {
            Toast.makeText(activity, "Select a photo first", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : selected) {
            paths.add(image.path);
        }
        Intent intent = new Intent(activity, GridBitmaps_Activity.class);
        // The paths go out in pick order under the key "values".
        intent.putStringArrayListExtra("values", paths);
        activity.startActivity(intent);
    }

    /** Photos as square cells; the grid's are a third of the screen wide and show the pick number. */
    private class PhotoAdapter extends BaseAdapter {

        private final ArrayList<Image> list;
        private final boolean grid;

        PhotoAdapter(ArrayList<Image> list, boolean grid) {
            this.list = list;
            this.grid = grid;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.gallery_photo_item, parent, false);
            }
            if (grid) {
                // Worked out on each call. A 1080 px wide screen gives 360 px cells.
                int size = MyUtils.getWidth(activity) / 3;
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            Image image = list.get(position);
            TextView mark = convertView.findViewById(R.id.gallery_check);
            // indexOf + 1 gives the 1-based pick order, so the second photo picked shows "2".
            // Unselected photos would get 0, but the mark is hidden for them and in the strip.
            mark.setVisibility(grid && image.isSelected ? View.VISIBLE : View.GONE);
            mark.setText(String.valueOf(selected.indexOf(image) + 1));
            ImageView photo = convertView.findViewById(R.id.gallery_photo);
            // Glide loads in the background; loading into a recycled view replaces that view's
            // earlier request.
            Glide.with(activity).load(new File(image.path)).centerCrop().into(photo);
            return convertView;
        }
    }
}

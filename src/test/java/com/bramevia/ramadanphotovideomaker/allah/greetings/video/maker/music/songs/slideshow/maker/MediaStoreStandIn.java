/*
 * Keeps image and audio rows as ordered column maps in two static lists. addImage and addAudio
 * append rows, and query picks a list by URI path, sorts it by the first word of sortOrder and
 * copies the requested columns into a MatrixCursor. Because the lists are static, every provider
 * instance and every test sees the same rows until reset() runs. insert, delete and update store
 * nothing.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's media store in tests (Robolectric has none): answers MediaStore image and audio
 * queries from files a test made. Register with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final List<Map<String, Object>> images = new ArrayList<>();
    public static final List<Map<String, Object>> audio = new ArrayList<>();

    public static void reset() {
        images.clear();
        audio.clear();
    }

    public static void addImage(File file, long dateAddedSeconds) {
        // Ids count from 1 in the order rows are added and start at 1 again after reset().
        Map<String, Object> row = row(images.size() + 1, file);
        row.put("date_added", dateAddedSeconds);
        row.put("date_modified", dateAddedSeconds);
        // date_added and date_modified are in seconds but datetaken is in milliseconds: 1000 s
        // gives 1,000,000.
        row.put("datetaken", dateAddedSeconds * 1000);
        // The file must have a parent folder; that folder's name becomes the bucket.
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("mime_type", "image/jpeg");
        images.add(row);
    }

    public static void addAudio(File file, String title, long durationMs) {
        Map<String, Object> row = row(audio.size() + 1, file);
        row.put("title", title);
        row.put("duration", durationMs);
        row.put("artist", "<unknown>");
        row.put("album", "<unknown>");
        row.put("mime_type", "audio/mpeg");
        row.put("is_music", 1);
        audio.add(row);
    }

    /**
     * LinkedHashMap keeps column order, so a null projection lists _id, _data, _display_name and
     * _size first. _size is read when the row is added, and is 0 for a file that does not exist.
     */
    private static Map<String, Object> row(long id, File file) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("_size", file.length());
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * selection and selectionArgs are ignored; every row of the chosen list is returned.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any path containing /audio/ reads audio and every other path reads images; sorting the
        // copy leaves the stored order alone.
        List<Map<String, Object>> rows = new ArrayList<>(uri.getPath().contains("/audio/") ? audio : images);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String column = parts[0];
            // Only the first two words count: "title ASC" sorts by title upward, and "date_added
            // DESC" sorts by date_added downward.
            final int sign = parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    // Every row needs the sort column, with values of one type. Strings compare by
                    // code point, so "Zeta" comes before "alpha".
                    return sign * ((Comparable<Object>) a.get(column)).compareTo(b.get(column));
                }
            });
        }
        if (projection == null) {
            // An empty list with no projection gets just _id and _data.
            projection = rows.isEmpty() ? new String[]{"_id", "_data"} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg;

import android.content.Context;
import android.os.Environment;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;

import java.io.File;

/**
 * Where the videos, the rendered frames and the ffmpeg lists are kept.
 */
public class FileUtils {

    /** The saved videos. */
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "Ramadan Photo Video Maker");
    /** Frames, frame overlays and ffmpeg lists while a video is made. */
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    /** The chosen border frame at video size. */
    public static final File frameFile = new File(TEMP_DIRECTORY, "frame.png");
    /** The frame overlay handed to ffmpeg. */
    public static final File frameFile2 = new File(TEMP_DIRECTORY, "frame2.png");

    static {
        TEMP_DIRECTORY.mkdirs();
    }

    /** The folder of one theme's frames for the pair of photos starting at index pair. */
    public static File getImageDirectory(String theme, int pair) {
        File dir = new File(new File(TEMP_DIRECTORY, theme), String.valueOf(pair));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteThemeDir(String theme) {
        deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    /** Empties the temporary folder; the folder itself stays for the next frame overlay. */
    public static void deleteTempDir() {
        deleteFile(TEMP_DIRECTORY);
        TEMP_DIRECTORY.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** The ffmpeg executable, as the ffmpeg_path setting names it. */
    public static String getFFmpeg(Context context) {
        return context.getString(R.string.ffmpeg_path);
    }
}

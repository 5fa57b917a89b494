/*
 * Turns the images and music chosen in MyApplication into an MP4 by running an ffmpeg executable
 * as a child process on the IntentService worker thread. onHandleIntent sets up a progress
 * notification and calls createVideo. createVideo sets totalSecond, has joinAudio build audio.mp3
 * from the repeated track, then waits for the image frames. It writes the frame list to video.txt
 * and runs ffmpeg with one of three command shapes. durationToProgress turns ffmpeg's "time="
 * status lines into a percentage, which is posted to the main thread's receiver and shown in
 * notification 1001. totalSecond must be set before joinAudio and durationToProgress use it.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.OnProgressReceiver;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.util.ScalingUtilities;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Create_video_audio_Service extends IntentService {
    /**
     * The same id is given to the NotificationCompat builders and to the channel that
     * updateNotification and buildNotification register on Android O and later.
     */
    String channelId = "exampleServiceChannel";

    /**
     * Reassigned at the start of every run, before ffmpeg starts, so it may name a file that does
     * not exist yet.
     */
    public static String videoPath;
    /**
     * Set only once the output file exists, just before the main-thread runnable that reads it is
     * posted.
     */
    public static String finishedVideoPath;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder builder;
    MyApplication application;
    private File audioFile;
    private File audioIp;
    /**
     * Matches ffmpeg status tokens such as "time=00:01:05.40". The leading \b keeps it from
     * matching inside a longer word.
     */
    String timeRegex = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Expected output length in seconds: seconds per image times image count, minus one. For
     * example, 3 s and 5 images give 14.
     */
    private float totalSecond;
    /**
     * Returned for lines without a time stamp, so the reported progress keeps its last value
     * instead of dropping to zero.
     */
    int lastProgress = 0;


    public Create_video_audio_Service(String name) {
        super(name);
    }

    /**
     * The system creates IntentService subclasses through this no-argument constructor. The class
     * name becomes the worker thread's name.
     */
    public Create_video_audio_Service() {
        this(Create_video_audio_Service.class.getName());
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.create_video : R.drawable.app_icon;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        application = MyApplication.getInstance();

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later require a channel id on the builder. The channel itself is
        // registered later, in updateNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.app_icon);
        createVideo();
    }

    private void createVideo() {
        long startTime = System.currentTimeMillis();
        // Must run before joinAudio, which compares this length against the track duration to
        // decide how many copies to join.
        totalSecond = (application.getSecond() * application.getSelectedImages().size()) - 1;
        // Audio joining runs before the wait below, so it overlaps with image conversion done by
        // Create_Images_Service.
        joinAudio();

        //Waiting for Image converted to video
        while (!Create_Images_Service.isImageComplete) {
            // MUST keep empty.
        }

        // appendVideoLog only appends, so leftover entries from an earlier run would otherwise be
        // joined into this video.
        File vf = new File(FileUtils.TEMP_DIRECTORY, "video.txt");
        if (vf.exists())
            vf.delete();

        // Each line has the concat demuxer form file '<path>'. The list order of videoImages
        // becomes the playback order.
        for (int i = 0; i < application.videoImages.size(); i++) {
            try {
                String format = String.format("file '%s'", application.videoImages.get(i));
                appendVideoLog(format);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File videoFile = new File(FileUtils.TEMP_DIRECTORY, "video.txt");
        videoPath = new File(FileUtils.APP_DIRECTORY, getVideoName()).getAbsolutePath();
        String[] cmd = null;
        // No music: only the image list is used. Input is read at 30/getSecond() images per second
        // (2 s per image gives 15.0) and resampled to 30 fps output. There is no -t, so the list
        // alone sets the length.
        if (application.getMusicData() == null) {
            String execText = FileUtils.getFFmpeg(this);
            cmd = new String[]{execText, "-r", "" + (30.0F / application.getSecond()), "-f", "concat", "-safe", "0", "-i", videoFile.getAbsolutePath(), "-r", "30", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", videoPath};
        } else {
            // Music plus frame: the frame bitmap is cropped to the video size so that the overlay
            // at 0:0 covers the whole picture. It is then written as a PNG, which ffmpeg reads as
            // its second input.
            if (MyApplication.frame_sticker_pic != null) {
                try {
                    Bitmap bitmap = MyApplication.frame_sticker_pic;
                    if (bitmap.getWidth() != MyApplication.VIDEO_WIDTH || bitmap.getHeight() != MyApplication.VIDEO_HEIGHT) {
                        bitmap = ScalingUtilities.scaleCenterCrop(bitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    }

                    if (FileUtils.frameFile2.exists())
                        FileUtils.frameFile2.delete();
                    FileOutputStream frameFile = new FileOutputStream(FileUtils.frameFile2);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, frameFile);
                    frameFile.flush();
                    frameFile.close();
                    // When no scaling was needed, bitmap is MyApplication.frame_sticker_pic
                    // itself, so the shared bitmap is recycled here too.
                    bitmap.recycle();
                    bitmap = null;
                    System.gc();
                } catch (Exception e) {
                }

                // Unlike the other two branches, this one sets the output rate to 30/getSecond()
                // rather than 30.
                String execText = FileUtils.getFFmpeg(this);
                // -safe 0 lets the concat list use absolute paths. The frame PNG is laid at 0:0
                // over every frame, and -t cuts the output to totalSecond even though the joined
                // audio may run longer.
                cmd = new String[]{execText, "-r", "" + (30.0F / application.getSecond()), "-f", "concat", "-safe", "0", "-i",
                        videoFile.getAbsolutePath(), "-i", FileUtils.frameFile2.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-filter_complex", "overlay= 0:0",
                        "-strict", "experimental",
                        "-r", "" + (30.0F / application.getSecond()),
                        "-t", "" + (totalSecond),
                        "-c:v", "libx264",
                        "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p",
                        "-ac", "2",
                        videoPath};
            } else {
                String execText = FileUtils.getFFmpeg(this);
                // Music without a frame: images plus the joined audio.mp3, cut to totalSecond with
                // -t and mixed down to two audio channels.
                cmd = new String[]{execText, "-r", "" + (30.0F / application.getSecond()), "-f", "concat", "-safe", "0", "-i",
                        videoFile.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-strict", "experimental",
                        "-r", "30",
                        "-t", "" + (totalSecond),
                        "-c:v", "libx264",
                        "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p",
                        "-ac", "2",
                        videoPath};
            }
        }


        System.gc();
        Process process = null;
        try {
            // ffmpeg writes its status lines to stderr. They are read only when
            // Util.isProcessCompleted reports the process as still running.
            process = Runtime.getRuntime().exec(cmd);
            if (!Util.isProcessCompleted(process)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    if (line != null) {
                        appendLog(line);
                        // Progress is computed on the worker thread and captured as a final value
                        // for the main-thread runnable. The notification is updated only when a
                        // receiver is registered.
                        final int progress = durationToProgress(line);
                        // Posting to the main looper lets the receiver touch UI. One runnable is
                        // posted per stderr line.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                                if (onProgressReceiver != null) {
                                    onProgressReceiver.onVideoProgressUpdate(progress);
                                    updateNotification(progress);
                                }
                            }
                        });
                    }
                }
                // ffmpeg closes its output when it ends. No status line need map to exactly
                // 100 (the last time stamp is the last frame's, or the end of the audio), and
                // the lines after it would finish again: finish here, once the video is made.
                if (new File(videoPath).exists()) {
                    try {
                        // The entry is inserted through the audio content URI for the path, with
                        // DURATION in milliseconds (14 s gives 14000.0). Any failure is ignored,
                        // so the broadcast below still runs.
                        long fileSize = new File(videoPath).length();
                        String artist = (String) getResources().getText(R.string.artist_name);
                        ContentValues content = new ContentValues();
                        content.put(MediaStore.MediaColumns.DATA, videoPath);
                        content.put(MediaStore.MediaColumns.SIZE, fileSize);
                        content.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        content.put(MediaStore.Audio.Media.ARTIST, artist);
                        content.put(MediaStore.Audio.Media.DURATION, (totalSecond * 1000));
                        ContentResolver resolver = getContentResolver();
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(videoPath);
                        resolver.insert(uri, content);
                    } catch (Exception e) {

                    }
                    try {
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success cleanup: the selection is cleared, the completion notification
                    // replaces the progress one, and the receiver gets 100 and then the path.
                    application.clearAllSelection();
                    buildNotification(videoPath);
                    finishedVideoPath = videoPath;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                            if (onProgressReceiver != null) {
                                onProgressReceiver.onVideoProgressUpdate(100);
                                onProgressReceiver.onProgressFinish(finishedVideoPath);
                            }
                        }
                    });
                    // Runs right after posting and does not wait for the runnable.
                    FileUtils.deleteTempDir();
                    application.setFrame(-1);
                    stopSelf();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including early exceptions, where process may still be null.
            Util.destroyProcess(process);
        }
    }

    /**
     * Maps ffmpeg progress 0–100 onto the notification range 25–100. For example, 40 gives
     * 40*75/100 = 30, plus 25, which is 55.
     */
    private void updateNotification(int progress) {
        int totalSteps = 100;
        int step_1 = 25;
        int step_2 = 75;
        int step_progress = (int) (progress * (float) step_2 / totalSteps);
        mBuilder.setProgress(100, step_progress + step_1, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is registered again on every update. Registering the same id again is
            // allowed.
            NotificationChannel serviceChannel = new NotificationChannel(
                    channelId,
                    "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        // Reusing id 1001 replaces the previous notification instead of stacking a new one.
        mNotifyManager.notify(1001, mBuilder.build());
    }

    /**
     * A fresh builder drops the progress bar. Posting under id 1001 replaces the progress
     * notification with a tappable "Video Created" entry.
     */
    private void buildNotification(String videoPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    channelId,
                    "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        // Tapping opens New_Gallery with the output path in EXTRA_TEXT. FLAG_ACTIVITY_NEW_TASK is
        // needed because a service, not an activity, starts it.
        Intent intent = new Intent(this, New_Gallery.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, videoPath);

        // FLAG_UPDATE_CURRENT with request code 0 keeps one pending intent and replaces its extras
        // with the latest path.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Created");
        mNotifyManager.notify(1001, mBuilder.build());
    }

    public static void appendLog(String logMessage) {
        // Logging of ffmpeg output is disabled.
    }

    /**
     * Converts a status line to a percentage of totalSecond. For example, "time=00:01:05.40" gives
     * 65.4 s, and with totalSecond 129 that is 65.4*100/129 = 50.69, cast to 50.
     */
    private int durationToProgress(String line) {


        Pattern pattern = Pattern.compile(timeRegex);
        Matcher m = pattern.matcher(line);
        String out = "";
        // Empty lines and lines without "time=" return lastProgress unchanged.
        if (!TextUtils.isEmpty(line)) {
            if (line.contains("time=")) {
                // A line holding "time=" but no full time stamp keeps lastProgress.
                int progress = lastProgress;
                // The last time stamp in the line decides the progress
                while (m.find()) {
                    out = m.group();
                    // The text after '=' splits on ':' into hours, minutes and seconds, for
                    // example ["00","01","05.40"].
                    int i = out.lastIndexOf('=');
                    String[] timeArr = out.substring(i + 1).split(":");
                    float seconds = Float.valueOf(timeArr[0]) * 3600 + Float.valueOf(timeArr[1]) * 60 + Float.valueOf(timeArr[2]);
                    progress = (int) ((seconds * 100) / totalSecond);
                }
                lastProgress = progress;
                return lastProgress;
            }
        }

        return lastProgress;
    }

    /**
     * Builds audio.mp3 by stream-copying the selected track, repeated enough times to cover
     * totalSecond. The concat list is audio.txt in the temp directory.
     */
    private void joinAudio() {
        audioIp = new File(FileUtils.TEMP_DIRECTORY, "audio.txt");
        audioFile = new File(FileUtils.APP_DIRECTORY, "audio.mp3");
        // Both files are deleted first, because appendAudioLog appends and a stale audio.mp3 would
        // be mixed into the video.
        if (audioFile.exists()) {
            audioFile.delete();
        }
        if (audioIp.exists()) {
            audioIp.delete();
        }
        // Writes i+1 entries, where i is the first count with i*track_duration >=
        // totalSecond*1000. For 14000 ms and a 5000 ms track, that is 4 entries, or 20 s. With no
        // music, getMusicData() is null, so both try blocks fail and the loop stops on its first
        // pass.
        int i = 0;
        // Repeat the track in the list until it covers the whole video
        while (true) {
            try {
                String format = String.format("file '%s'", application.getMusicData().track_data);
                appendAudioLog(format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (((totalSecond * 1000)) <= i * application.getMusicData().track_duration) {
                    break;
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        Process process = null;
        try {
            String execText = FileUtils.getFFmpeg(this);
            // -c copy joins the track copies without re-encoding. -safe 0 allows the absolute
            // paths in the list.
            process = Runtime.getRuntime().exec(new String[]{execText, "-f", "concat", "-safe", "0", "-i", audioIp.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()});
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Draining stderr until ffmpeg closes it makes this call wait until audio.mp3 is fully
            // written before createVideo uses it.
            while ((line = reader.readLine()) != null) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.destroyProcess(process);
        }
    }

    /**
     * Names are unique only to the second, so two runs in the same second produce the same file
     * name.
     */
    private String getVideoName() {
        String date = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "video_" + date + ".mp4";
    }

    /**
     * Appends one line to video.txt, creating the temp directory and the file if needed. The file
     * is opened and closed on every call, and each entry is also written to the debug log.
     */
    public static void appendVideoLog(String logMessage) {
        if (!FileUtils.TEMP_DIRECTORY.exists())
            FileUtils.TEMP_DIRECTORY.mkdirs();
        File LOG_FILE = new File(FileUtils.TEMP_DIRECTORY, "video.txt");
        Log.d("FFMPEG", "File append " + logMessage);
        if (!LOG_FILE.exists()) {
            try {
                LOG_FILE.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(LOG_FILE, true));
            buf.append(logMessage);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same append logic as appendVideoLog but for audio.txt, without the debug logging.
     */
    public static void appendAudioLog(String logMessage) {
        if (!FileUtils.TEMP_DIRECTORY.exists())
            FileUtils.TEMP_DIRECTORY.mkdirs();
        File LOG_FILE = new File(FileUtils.TEMP_DIRECTORY, "audio.txt");
        if (!LOG_FILE.exists()) {
            try {
                LOG_FILE.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(LOG_FILE, true));
            buf.append(logMessage);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Drives Video_preview_activity under Robolectric: it writes test photos, selects them in the
 * shared MyApplication and opens the activity as the arrange screen would. Robolectric records
 * started services without running them, so each test pops a recorded intent with nextService and
 * runs it by hand. It then waits in real time while idling the main looper. Songs are made and
 * finished videos inspected with the ffmpeg and ffprobe programs, which must be on the path.
 * Static flags in MyApplication, Global and Create_Images_Service are reset around each test.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.MediaStoreStandIn;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.Screenshots;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.THEMES;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.adapters.ThemesAdapter;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.ImageData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.data.MusicData;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor.Global;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.service.Create_video_audio_Service;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.video_ffmpeg.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The preview screen, its lists, the music choice and the video made through it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Photo i gets COLORS[i], so the first photo, and with it the first frame, is red.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.YELLOW};
    private MyApplication app;
    /**
     * Folder above FileUtils.APP_DIRECTORY, where the test's photos and songs are written.
     */
    private final File dir = FileUtils.APP_DIRECTORY.getParentFile();

    @Before
    public void setUp() {
        app = MyApplication.getInstance();
        // These are static fields, so each is set back here. Otherwise a value left by an earlier
        // test would carry into this one.
        ThemesAdapter.application = app;
        MyApplication.selectedTheme = THEMES.Shine;
        MyApplication.isBreak = false;
        MyApplication.frame_sticker_pic = null;
        Global.isFromRearrange = false;
        Create_Images_Service.isImageComplete = false;
        FileUtils.deleteTempDir();
        // Registers MediaStoreStandIn under the media authority that MediaStore queries use, so
        // the songs the tests add are what the activity lists. reset empties the songs earlier
        // tests added.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.reset();
    }

    /** Tests that run later in this JVM wait for a render of their own. */
    @After
    public void tearDown() {
        Create_Images_Service.isImageComplete = false;
    }

    /** A JPEG of one colour with a white square in the middle. */
    private File photo(String name, int color) throws Exception {
        // The bitmap is 640 x 480 in the given colour, with a centred white square from x 260 to
        // 380 and y 180 to 300. Sample points such as (20, 20) and (100, 160) therefore fall on
        // the colour.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(260, 180, 380, 300, paint);
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Hands three photos to the preview as the arrange screen does, and opens it. */
    private Video_preview_activity openWithPhotos() throws Exception {
        // The old selection is cleared so that exactly these three photos are selected.
        // isFromRearrange is set before setup() runs create, start and resume.
        app.removeAllSelectedImages();
        for (int i = 0; i < COLORS.length; i++) {
            ImageData data = new ImageData();
            data.setImagePath(photo("photo" + i, COLORS[i]).getAbsolutePath());
            app.addSelectedImage(data);
        }
        Global.isFromRearrange = true;
        return Robolectric.buildActivity(Video_preview_activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long ms) {
        // Moves the paused main looper's clock on by ms and runs what falls due. Each 34 ms step
        // moves the preview on by one frame, as the looping test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 120 s of real time, idling the main looper each round so
        // work posted from other threads runs. It fails, naming what, once the deadline passes. It
        // idles once more after success so late posts are handled.
        long end = System.currentTimeMillis() + 120000;
        while (!done.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private Intent nextService(Class<?> cls) {
        // Pops the next service start the application recorded and fails unless it targets cls.
        // Each call consumes one entry, so tests call it in the order the activity started
        // services.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The host's part: runs the recorded start of an IntentService until onHandleIntent returns. */
    private static void runService(Class<? extends android.app.IntentService> cls, Intent intent) throws Exception {
        // Builds the service from the recorded intent and calls onCreate and onStartCommand. It
        // then waits until the service has called stopSelf, which an IntentService does after
        // onHandleIntent returns on its worker thread.
        waitFor(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
    }

    private static void waitFor(final ServiceController<? extends android.app.IntentService> service) throws Exception {
        waitUntil(service.get().getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
    }

    private static void click(RecyclerView list, int position, int id) {
        // Scrolls first because findViewHolderForAdapterPosition finds only holders that are laid
        // out. It then clicks the child with the given id in that row and idles so the click's
        // posted work runs.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    private static int shownPixel(Video_preview_activity activity, int x, int y) {
        ImageView preview = (ImageView) activity.findViewById(R.id.ivPreview);
        // Reads from the bitmap ivPreview currently shows, so it sees whichever frame playback
        // last put there.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(x, y);
    }

    private File song(String name, double seconds) throws Exception {
        File file = new File(dir, name + ".mp3");
        // Runs ffmpeg to write a 440 Hz sine tone of the given length as MP3 and fails unless it
        // exits with 0. ffmpeg's output goes to the test console through inheritIO.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", file.getAbsolutePath())
                .inheritIO().start().waitFor());
        return file;
    }

    private void chooseSong(Video_preview_activity activity, int index) {
        // btnMusic opens a list dialog of the device songs. index is a position in that dialog,
        // not in the order the songs were added.
        activity.findViewById(R.id.btnMusic).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    @Test
    public void j8_opening_renders_the_theme_and_plays_it_another_theme_renders_again() throws Exception {
        // Opening starts one render that carries the theme name in selected_theme. After it has
        // run there are 60 frame paths, and one 34 ms step shows frame 0, so the pixel at (100,
        // 160) matches exactly.
        MyApplication.selectedTheme = THEMES.PIN_WHEEL;
        Video_preview_activity activity = openWithPhotos();
        Intent render = nextService(Create_Images_Service.class);
        assertEquals("PIN_WHEEL", render.getStringExtra("selected_theme"));
        runService(Create_Images_Service.class, render);
        assertEquals(60, app.videoImages.size());
        advance(34);
        assertEquals(BitmapFactory.decodeFile(app.videoImages.get(0)).getPixel(100, 160), shownPixel(activity, 100, 160));

        // Position 1 of the theme list is CIRCLE_IN. Choosing it drops the old frame paths and
        // starts a new render for that theme.
        click((RecyclerView) activity.findViewById(R.id.rvList), 1, R.id.clickableView);
        assertEquals(THEMES.CIRCLE_IN, MyApplication.selectedTheme);
        assertTrue(app.videoImages.isEmpty());
        assertEquals("CIRCLE_IN", nextService(Create_Images_Service.class).getStringExtra("selected_theme"));
    }

    @Test
    public void j9_a_frame_is_written_and_laid_over_and_no_frame_clears_it() throws Exception {
        Video_preview_activity activity = openWithPhotos();
        ImageView overlay = (ImageView) activity.findViewById(R.id.ivFrame);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvList);
        // btnFrames turns rvList into the frame list. Position 1 gives border_frame_7, which is
        // written to FileUtils.frameFile at video size and shown in ivFrame. Position 0 means no
        // frame, read back as -1.
        activity.findViewById(R.id.btnFrames).performClick();
        idle();
        click(list, 1, R.id.clickableView);
        assertEquals(R.drawable.border_frame_7, activity.getFrame());
        assertNotNull(MyApplication.frame_sticker_pic);
        assertNotNull(overlay.getDrawable());
        Bitmap written = BitmapFactory.decodeFile(FileUtils.frameFile.getAbsolutePath());
        assertEquals(MyApplication.VIDEO_WIDTH, written.getWidth());
        assertEquals(MyApplication.VIDEO_HEIGHT, written.getHeight());

        click(list, 0, R.id.clickableView);
        assertEquals(-1, activity.getFrame());
        assertNull(MyApplication.frame_sticker_pic);
        assertNull(overlay.getDrawable());
    }

    @Test
    public void j10_removing_a_photo_leaves_two_and_renders_again() throws Exception {
        Video_preview_activity activity = openWithPhotos();
        nextService(Create_Images_Service.class);
        String second = app.getSelectedImages().get(1).imagePath;
        // btnPhotos turns rvList into the selected photos. Removing position 0 shifts the second
        // photo to the front and starts a render with the current theme, Shine from setUp.
        activity.findViewById(R.id.btnPhotos).performClick();
        idle();
        click((RecyclerView) activity.findViewById(R.id.rvList), 0, R.id.ivRemove);
        assertEquals(2, app.getSelectedImages().size());
        assertEquals(second, app.getSelectedImages().get(0).imagePath);
        assertEquals("Shine", nextService(Create_Images_Service.class).getStringExtra("selected_theme"));
        assertTrue(app.videoImages.isEmpty());
    }

    @Test
    public void j11_the_device_songs_are_listed_and_the_choice_becomes_the_music() throws Exception {
        // Beta (1 s) is added before Alpha (2 s), yet the dialog lists them by title. Index 1
        // therefore picks Beta, and its file and 1000 ms duration become the music data.
        File b = song("b", 1.0), a = song("a", 2.0);
        MediaStoreStandIn.addAudio(b, "Beta", 1000);
        MediaStoreStandIn.addAudio(a, "Alpha", 2000);
        Video_preview_activity activity = openWithPhotos();
        chooseSong(activity, 1);
        assertEquals("[Alpha, Beta]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        assertEquals(b.getAbsolutePath(), app.getMusicData().track_data);
        assertEquals(1000, app.getMusicData().track_duration);
        assertEquals("Music: Beta", ((Button) activity.findViewById(R.id.btnMusic)).getText().toString());
    }

    /** ffprobe's stream types and duration of a video. */
    private static List<String> probe(File video) throws Exception {
        // With nw=1:nk=1, ffprobe prints bare values one per line: each stream's type, then the
        // container duration last. stderr is merged in, so an ffprobe error also shows in the
        // list.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1:nk=1", video.getAbsolutePath()).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            lines.add(line);
        }
        process.waitFor();
        return lines;
    }

    /**
     * Makes a video through the preview's create control; returns the path New_Gallery opens with.
     * With neither music nor frame, create is pressed while the frames are still rendering.
     */
    private File createVideo(boolean music, boolean frame) throws Exception {
        // Each call starts from no music and exactly one 1.5 s song, so chooseSong index 0 is that
        // song.
        app.setMusicData(null);
        MediaStoreStandIn.reset();
        MediaStoreStandIn.addAudio(song("song", 1.5), "Song", 1500);
        Video_preview_activity activity = openWithPhotos();
        // The render is driven by hand rather than through runService, so the caller can decide
        // whether to wait for it before pressing create.
        ServiceController<Create_Images_Service> render = Robolectric.buildService(Create_Images_Service.class,
                nextService(Create_Images_Service.class)).create().startCommand(0, 1);
        if (music || frame) {
            waitFor(render);
        }
        if (music) {
            chooseSong(activity, 0);
        }
        if (frame) {
            activity.findViewById(R.id.btnFrames).performClick();
            idle();
            click((RecyclerView) activity.findViewById(R.id.rvList), 1, R.id.clickableView);
            advance(34);
            Screenshots.save(activity, "preview");
        }
        // Create starts the video service, which is run to its end. The render is awaited
        // afterwards, since in the no-music, no-frame case it may still be going.
        activity.findViewById(R.id.btnCreate).performClick();
        runService(Create_video_audio_Service.class, nextService(Create_video_audio_Service.class));
        waitFor(render);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(New_Gallery.class.getName(), opened.getComponent().getClassName());
        assertNull("New_Gallery opens once", shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals("Frames: 100 %    Video: 100 %", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(-1, app.getFrame());
        assertNull(MyApplication.frame_sticker_pic);
        File video = new File(opened.getStringExtra(Intent.EXTRA_TEXT));
        List<String> probe = probe(video);
        // Dropping the last line, the duration, leaves the stream types, with audio only when a
        // song was chosen. The length near 2 s is required in every case, so the 1.5 s song does
        // not cut the video short.
        assertEquals(music ? "[video, audio]" : "[video]", probe.subList(0, probe.size() - 1).toString());
        double seconds = Double.parseDouble(probe.get(probe.size() - 1));
        assertTrue(probe.toString(), seconds > 1.85 && seconds < 2.1);
        return video;
    }

    @Test
    public void j12_each_branch_makes_an_mp4_and_opens_my_creations() throws Exception {
        // The picker is left paused and stopped, as if it sat under the preview. Restarting it
        // after the first video shows whether coming back from New_Gallery finishes it.
        ActivityController<GalleryActivity> picker = Robolectric.buildActivity(GalleryActivity.class).setup().pause().stop();
        createVideo(false, false);
        assertTrue("Back from my creations passes the picker", picker.restart().resume().get().isFinishing());
        createVideo(true, false);
        File framed = createVideo(true, true);
        // Extracts the framed video's first frame as a PNG. Its corner (4, 4) should match the
        // border drawable's corner, and (100, 160) the red first photo, within assertNear's
        // tolerance.
        File still = new File("target/screenshots/video_frame.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", framed.getAbsolutePath(),
                "-frames:v", "1", still.getAbsolutePath()).inheritIO().start().waitFor());
        Bitmap first = BitmapFactory.decodeFile(still.getAbsolutePath());
        int border = first.getPixel(4, 4), photo = first.getPixel(100, 160);
        assertNear(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.border_frame_7).getPixel(4, 4), border);
        assertNear(Color.RED, photo);
    }

    @Test
    public void a_video_run_that_ffmpeg_fails_opens_nothing_and_a_retry_lists_each_frame_once() throws Exception {
        MusicData missing = new MusicData();
        // The music points at a file that is never written, so the video run fails in ffmpeg after
        // the frames have rendered.
        missing.track_data = new File(dir, "missing.mp3").getAbsolutePath();
        missing.track_duration = 1000;
        app.setMusicData(missing);
        Video_preview_activity activity = openWithPhotos();
        runService(Create_Images_Service.class, nextService(Create_Images_Service.class));
        // Counts the .mp4 files before create, so the end can check that no new video was saved.
        int videos = videoCount();
        File list = new File(FileUtils.TEMP_DIRECTORY, "video.txt");
        activity.findViewById(R.id.btnCreate).performClick();
        runService(Create_video_audio_Service.class, nextService(Create_video_audio_Service.class));
        // video.txt holds one line per frame, 60 here. The second run, started with a bare intent,
        // leaves it at 60 rather than adding 60 more.
        assertEquals(60, Files.readAllLines(list.toPath()).size());
        runService(Create_video_audio_Service.class, new Intent(app, Create_video_audio_Service.class));
        assertEquals(60, Files.readAllLines(list.toPath()).size());
        // After both failed runs nothing is opened, the preview stays open and the three photos
        // stay selected.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(3, app.getSelectedImages().size());
        assertEquals(videos, videoCount());
    }

    private static int videoCount() {
        // Counts names ending in .mp4 directly inside APP_DIRECTORY.
        return FileUtils.APP_DIRECTORY.list(new java.io.FilenameFilter() {
            @Override
            public boolean accept(File folder, String name) {
                return name.endsWith(".mp4");
            }
        }).length;
    }

    @Test
    public void frames_play_in_order_and_loop_reset_restarts_and_back_stops_rendering() throws Exception {
        // The render started on open is never run, so videoImages holds only the three frames
        // added next. Each 34 ms step shows the next one, red, green, blue, and then wraps to red.
        Video_preview_activity activity = openWithPhotos();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            app.videoImages.add(photo("frame" + i, colors[i]).getAbsolutePath());
        }
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.RED}) {
            advance(34);
            assertNear(color, shownPixel(activity, 20, 20));
        }
        // reset() sends playback back to frame 0, so the next step shows red again.
        activity.reset();
        advance(34);
        assertNear(Color.RED, shownPixel(activity, 20, 20));

        activity.onBackPressed();
        assertTrue(MyApplication.isBreak);
        assertTrue(activity.isFinishing());

        // Frames already made for this selection and theme are played, not rendered again.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The empty loop above has popped every earlier start, so the later null check sees only
        // what the new activity starts. Padding by repeating frame 0 gives the 60 entries that a
        // full render of three photos makes.
        while (app.videoImages.size() < 60) {
            app.videoImages.add(app.videoImages.get(0));
        }
        // Global.isFromRearrange is still true from openWithPhotos, and the selection and theme
        // are unchanged. The new preview must clear isBreak and start no render.
        Robolectric.buildActivity(Video_preview_activity.class).setup();
        assertFalse(MyApplication.isBreak);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(60, app.videoImages.size());
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may differ by under 40 to allow for JPEG changes. The message shows both
        // colours in hex.
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 40);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}

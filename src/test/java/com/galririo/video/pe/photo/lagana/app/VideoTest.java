/*
 * Drives the video flow end to end under Robolectric with native graphics. First, save is refused
 * before a video is loaded. Next, the picker turns indexed, file and streamed URIs into a path.
 * Then the loaded video plays and stops, and saving with a red view on the canvas writes an MP4
 * that the real ffmpeg and ffprobe inspect. After that come the saved and sharing screens, and a
 * failed save. The helpers pick, next and sends each pop the next started activity from a shadow,
 * so they must follow the order in which the screens start intents. Static state (isVideoLoaded,
 * appList, the player listener) is set before the screen that reads it is built.
 */
package com.galririo.video.pe.photo.lagana.app;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import apps.AppRepository;
import java.util.Scanner;

import config.AppConstants;
import testsupport.Ui;

/** Pick a video, save it with the overlay, the saved screen, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the create listener installed just before SavedActivity is built, so the back key's
     * effect on that screen's player can be checked.
     */
    ShadowMediaPlayer player;

    /**
     * Merges stderr into stdout and reads the whole output before waitFor, so a chatty process
     * can't block on a full pipe. The \A delimiter matches only at the start of input, so next()
     * returns everything, and it throws if there is no output at all. A non-zero exit fails the
     * test with the output as the message.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    Intent pick(Intent start, Uri picked) {
        PickVideoActivity pick = Robolectric.buildActivity(PickVideoActivity.class, start).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        assertEquals("video/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(pick).getResultIntent();
    }

    /**
     * With a package named, the started intent is the send itself. With pkg null, the started
     * intent is a chooser, so the send is unwrapped from EXTRA_INTENT and must then carry no
     * package.
     */
    void sends(Activity screen, int button, String type, Uri stream, String pkg) {
        screen.findViewById(button).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        if (pkg == null) send = send.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(pkg, send.getPackage());
    }

    /**
     * Pops rather than peeks, so a second call sees the activity started after this one.
     */
    Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Populates the ad grid through its shadow and clicks position 1, which must open the market
     * page of com.example.b. The test fills AppConstants.appList from StartScreensTest.APPS before
     * each screen holding this grid.
     */
    void gridOpensStore(Activity screen) {
        GridView grid = screen.findViewById(R.id.adView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.b", StartScreensTest.started(screen));
    }

    @Test
    public void pickPlaySaveWithTheOverlayThenTheSavedScreenAndSharing() throws Exception {
        StartScreensTest.grantStorage();
        FileUtils.prepare(app);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "in.mp4");
        // The MediaStore row has only a display name. The picker must still resolve it to a path
        // before any file exists there, which is why the clip is generated only after the first
        // pick returns that path.
        Uri indexed = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The flag is static and outlives other tests in the JVM, so it is reset before
        // MainActivity is built; the save click must then only toast.
        MainActivity.isVideoLoaded = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_save).performClick();
        assertEquals("Please load a video before saving", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_addtextvideo).performClick();
        Intent start = next(main, PickVideoActivity.class);
        File in = new File(pick(start, indexed).getStringExtra("VIDEOPATH"));
        in.getParentFile().mkdirs();
        // A one-second 320x240 blue clip at 10 fps with a sine tone, so the output can later be
        // checked for both a video and an audio stream, and for blue outside the overlay.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:size=320x240:rate=10", "-f", "lavfi", "-i", "sine=d=1",
                "-t", "1", "-pix_fmt", "yuv420p", "-f", "mp4", in.getPath());
        // A file URI must come back as the same path.
        assertEquals(in.getPath(), pick(start, Uri.fromFile(in)).getStringExtra("VIDEOPATH"));
        Uri streamed = Uri.parse("content://docs/video/9");
        // A content URI with no file behind it is served from this stream. The picker must copy it
        // into a new file with identical bytes.
        shadowOf(app.getContentResolver()).registerInputStream(streamed, new FileInputStream(in));
        File copy = new File(pick(start, streamed).getStringExtra("VIDEOPATH"));
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(copy.toPath()));
        // A result with no data must toast an error and finish the picker.
        PickVideoActivity failed = Robolectric.buildActivity(PickVideoActivity.class, start).setup().get();
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("Can not select file", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        // The shadow retriever knows only the metadata registered for a path, so the size is added
        // before MainActivity receives the pick and fills videoSize.
        ShadowMediaMetadataRetriever.addMetadata(in.getPath(), METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(in.getPath(), METADATA_KEY_VIDEO_HEIGHT, "240");
        // A fresh pick of the indexed row, which resolves to the same path as in.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, pick(start, indexed));
        VideoView video = main.findViewById(R.id.videoView);
        assertEquals(in.getPath(), shadowOf(video).getVideoPath());
        assertArrayEquals(new int[]{320, 240}, main.videoSize);
        assertTrue(MainActivity.isVideoLoaded);
        View controls = main.findViewById(R.id.videoControl);
        assertEquals(View.GONE, controls.getVisibility());
        // The shadow VideoView keeps the prepared listener, and the test invokes it itself, with a
        // null player, to make the controls appear.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertFalse(video.isPlaying());
        main.findViewById(R.id.iv_play).performClick();
        assertTrue(video.isPlaying());
        main.findViewById(R.id.iv_stop).performClick();
        assertFalse(video.isPlaying());

        // A 100x100 red view at the canvas's top-left corner is the overlay. Waiting until it is
        // laid out at width 100 makes sure save sees its real size.
        View red = new View(main);
        red.setBackgroundColor(Color.RED);
        main.canvas.addView(red, new RelativeLayout.LayoutParams(100, 100));
        Ui.waitFor(() -> red.getWidth() == 100, 1000);
        // The saved video is expected to have the video view's measured size, each side rounded
        // down to even by w & ~1 (for example, 359 becomes 358).
        int w = video.getMeasuredWidth(), h = video.getMeasuredHeight();
        main.findViewById(R.id.iv_save).performClick();
        assertTrue(main.waitDialog.isShowing());
        // Saving finishes in the background. The main looper is run until SavedActivity is
        // started, for up to a minute.
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 60000);
        Intent savedIntent = next(main, SavedActivity.class);
        assertFalse(main.waitDialog.isShowing());
        // Progress must end within 10 of 100.
        assertEquals(100, main.processProgressBar.getProgress(), 10);
        File out = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName + "/" + savedIntent.getStringExtra("FILENAME"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // ffprobe prints one csv line per stream. The output must be exactly a video stream of the
        // even size followed by an audio stream.
        assertEquals("video," + (w & ~1) + "," + (h & ~1) + "\naudio", run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height", "-of", "csv=p=0", out.getPath()).trim());
        File frame = new File("target/screens/video-frame.png");
        frame.getParentFile().mkdirs();
        // The frame at 0.5 s is decoded. Point (50,50) lies inside the red 100x100 overlay, while
        // the point 50 pixels in from the bottom-right corner must still show the blue source.
        run("ffmpeg", "-y", "-ss", "0.5", "-i", out.getPath(), "-vframes", "1", frame.getPath());
        Bitmap b = BitmapFactory.decodeFile(frame.getPath());
        int over = b.getPixel(50, 50), outside = b.getPixel(w - 50, h - 50);
        assertTrue(Color.red(over) > 200 && Color.blue(over) < 60);
        assertTrue(Color.blue(outside) > 200 && Color.red(outside) < 60);

        AppConstants.appList = AppRepository.parse(StartScreensTest.APPS);
        // Media info for the saved path (1000 ms long, no preparation delay) lets the shadow
        // player prepare and play it. The listener keeps the shadow of the player SavedActivity
        // creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(out.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, savedIntent).setup().get();
        Ui.waitFor(() -> saved.videoPlayer.isPlaying(), 1000);
        // Videos are shared as content URIs of the app's provider under saved/, by file name.
        Uri file = Uri.parse("content://" + StartScreensTest.PKG + ".provider/saved/" + out.getName());
        sends(saved, R.id.shareWhatsapp, "video/*", file, "com.whatsapp");
        sends(saved, R.id.shareInstagram, "video/*", file, "com.instagram.android");
        sends(saved, R.id.shareFacebook, "video/*", file, "com.facebook.katana");
        // The More button shares an image under images/, not the video, through a chooser.
        Uri image = Uri.parse("content://" + StartScreensTest.PKG + ".provider/images/image.png");
        sends(saved, R.id.shareMore, "image/png", image, null);
        gridOpensStore(saved);
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the screen must turn into a toast. Checking is turned
        // off again right after.
        shadowOf(app).checkActivities(true);
        saved.findViewById(R.id.shareInstagram).performClick();
        assertEquals("Instagram app not found", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        // Back must release the player (END state) and finish the screen.
        saved.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(saved.isFinishing());

        AppConstants.appList = AppRepository.parse(StartScreensTest.APPS);
        main.onClick(main.findViewById(R.id.iv_share));
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, next(main, SharingActivity.class)).setup().get();
        assertNotNull(sharing.previewImage.getDrawable());
        ViewGroup preview = (ViewGroup) sharing.previewImage.getParent();
        // The preview image must be the last child, which is drawn on top of its siblings.
        assertEquals(preview.getChildCount() - 1, preview.indexOfChild(sharing.previewImage));
        Ui.screenshot(sharing, "SharingActivity");
        sends(sharing, R.id.shareWhatsapp, "image/png", image, "com.whatsapp");
        sends(sharing, R.id.shareMore, "image/png", image, null);
        gridOpensStore(sharing);

        // With the source file gone, saving must fail: the dialog closes and no screen starts.
        in.delete();
        main.findViewById(R.id.iv_save).performClick();
        Ui.waitFor(() -> !main.waitDialog.isShowing(), 60000);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A touch 20 dp in from the sticker view's top-left corner must still be handled after the
        // failed save.
        float control = 20 * main.getResources().getDisplayMetrics().density;
        assertTrue(main.stickerView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, control, control, 0)));
    }
}

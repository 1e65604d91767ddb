/*
 * Covers the editor's background choices and the feedback form, driving MainActivity and the
 * screens it starts, with TestServer running for the whole class. Background tests click an editor
 * button, take the intent MainActivity started for a result, build that screen from it, and pick a
 * grid item. They feed the result back through receiveResult and compare the canvas background's
 * bitmap with the source image. Feedback tests fill the form with form(), send or cancel it, and
 * check TestServer's log of posts or the latest toast.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Set;

import config.AppConstants;
import device.DeviceHelper;
import model.ImageItem;
import testsupport.TestServer;
import testsupport.Ui;

/** Backgrounds and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundFeedbackTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    static MainActivity main() {
        // Granted before setup so MainActivity has storage access while it is being created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Bitmap background(MainActivity main) {
        // The cast holds only after a pick has set a bitmap background; the colour test reads a
        // ColorDrawable instead.
        return ((BitmapDrawable) main.canvas.getBackground()).getBitmap();
    }

    static String name(GridView grid, int i) {
        return ((ImageItem) grid.getItemAtPosition(i)).getFileName();
    }

    static Object thumb(GridView grid, int i) {
        // getChildAt returns the grid's laid-out child views, so callers must populate the grid
        // before calling this.
        return ((ImageView) grid.getChildAt(i).findViewById(R.id.imageView)).getDrawable();
    }

    @Test
    public void gradientPickBecomesTheCanvasBackground() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.iv_gradient).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // The gradient screen lists three assets.
        assertEquals(3, grid.getCount());
        Ui.screenshot(screen, "background-assets");
        // Lays out the grid's child views so getChildAt(1) returns a view that performItemClick
        // can use.
        shadowOf(grid).populateItems();
        // Position 1 is the second item, which maps to "gradient/gradient2.png".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("gradient/gradient2.png", result.getStringExtra(AppConstants.backgroundKey));
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), result);
        // Decoding the same asset and comparing it with sameAs shows the canvas displays exactly
        // that image.
        assertTrue(BitmapFactory.decodeStream(main.getAssets().open("gradient/gradient2.png")).sameAs(background(main)));
    }

    @Test
    public void serverImageListReloadsByCategoryAndThePickBecomesTheCanvasBackground() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.iv_add_bg).performClick();
        // The dialog's confirm button leads to the server image screen; the cancel button, used in
        // a later test, opens the phone's picker.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        BackgroundImageActivity screen = Robolectric.buildActivity(BackgroundImageActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // The adapter appears once the first list load completes; in that first list, love2.png is
        // at position 1.
        Ui.waitFor(() -> grid.getAdapter() != null, 5000);
        assertEquals("love2.png", name(grid, 1));
        // Two category clicks in a row, then a one-second pause and one main-looper idle, after
        // which the grid holds 2 items.
        screen.findViewById(R.id.iv_romance).performClick();
        screen.findViewById(R.id.iv_rain).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getCount());
        screen.findViewById(R.id.iv_rain).performClick();
        // After rain is clicked again, its list replaces the grid, with rain1.png first.
        Ui.waitFor(() -> "rain1.png".equals(name(grid, 0)), 5000);
        shadowOf(grid).populateItems();
        // Thumbnails load after the list does, so this waits until the first two have drawables.
        Ui.waitFor(() -> thumb(grid, 0) != null && thumb(grid, 1) != null, 5000);
        Ui.screenshot(screen, "background-images");
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the picked file as category and name under the "imagefile" extra.
        assertEquals("rain/rain2.png", result.getStringExtra("imagefile"));
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), result);
        // The background is set asynchronously after the result arrives, so this waits for the
        // drawable before comparing.
        Ui.waitFor(() -> main.canvas.getBackground() instanceof BitmapDrawable, 5000);
        assertTrue(BitmapFactory.decodeFile(TestServer.DATA + "/gallery/images/rain/rain2.png").sameAs(background(main)));
    }

    @Test
    public void aBadImageListReplyLeavesTheGridAsItWas() throws Exception {
        // The second entry lacks a filename; once this reply arrives the grid still shows
        // love1.png first, so a bad list never replaces the current one.
        String bad = "{\"files\":[{\"filename\":\"x.png\"},{}]}";
        // Written where TestServer serves the list for the category "bad", which loadImages asks
        // for below.
        Files.writeString(TestServer.DATA.toPath().resolve("gallery/images/bad"), bad);
        BackgroundImageActivity screen = Robolectric.buildActivity(BackgroundImageActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        Ui.waitFor(() -> grid.getAdapter() != null, 5000);
        screen.loadImages("bad");
        // Waiting until responseText equals the reply proves the reply was received before the
        // grid is checked.
        Ui.waitFor(() -> bad.equals(screen.responseText), 5000);
        assertEquals("love1.png", name(grid, 0));
    }

    @Test
    public void phoneOpensTheImagePickerAndColourOkSetsTheCanvasColour() {
        MainActivity main = main();
        main.findViewById(R.id.iv_add_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        var picker = shadowOf(main).getNextStartedActivityForResult();
        // Cancel starts a chooser under request code 1 that wraps an intent for any image type.
        assertEquals(1, picker.requestCode);
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The canvas starts black so the change to white after OK is visible.
        main.canvas.setBackgroundColor(Color.BLACK);
        main.findViewById(R.id.iv_bgcolor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the colour chosen on OK is applied before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) main.canvas.getBackground()).getColor());
    }

    /**
     * Builds a fresh form and types a value into each of its four fields.
     */
    static FeedbackActivity form() {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Ravi Kumar");
        ((EditText) form.findViewById(R.id.et_email)).setText("r@k.in");
        ((EditText) form.findViewById(R.id.et_whatsapp)).setText("98765");
        ((EditText) form.findViewById(R.id.et_message)).setText("Nice app");
        return form;
    }

    @Test
    public void feedbackPostsTheTypedValuesAndCancelSendsNothing() throws Exception {
        // In TestServer's log a space follows the path before the body, and the trailing space
        // here relies on that.
        String path = "/feedback/feedback.php ";
        // split with limit -1 keeps trailing empty parts, so the length is always the number of
        // posts to this path plus one.
        int before = TestServer.posts().split(path, -1).length;
        FeedbackActivity form = form();
        form.findViewById(R.id.tv_cancel).performClick();
        // Cancel closes the form; later the count rises by exactly one, from the send alone.
        assertTrue(form.isFinishing());
        form = form();
        form.findViewById(R.id.tv_send).performClick();
        assertTrue(form.isFinishing());
        // Posting happens in the background and ends with this toast, so the log is read only
        // after it appears.
        Ui.waitFor(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        String posts = TestServer.posts();
        assertEquals(before + 1, posts.split(path, -1).length);
        // The body is the text after the last post to the path, trimmed and URL-decoded; comparing
        // as a set below makes the order of fields irrelevant.
        String body = URLDecoder.decode(posts.substring(posts.lastIndexOf(path) + path.length()).trim(), "UTF-8");
        assertEquals(Set.of("deviceid=" + DeviceHelper.getDeviceId(), "name=Ravi Kumar",
                "phone=98765", "email=r@k.in", "feedback=Nice app", "package=" + StartScreensTest.PKG),
                Set.of(body.split("&")));
    }

    @Test
    public void feedbackToastsFailedWhenTheServerIsDown() throws Exception {
        String url = AppConstants.feedbackUrl;
        // Port 0 picks a free port, and the socket closes when the try block ends, so the URL
        // points at a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConstants.feedbackUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/feedback.php";
        }
        try {
            form().findViewById(R.id.tv_send).performClick();
            // The send has up to 20000 ms to fail and show its toast.
            Ui.waitFor(() -> "Message send failed.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        } finally {
            // feedbackUrl is static and other tests post to it, so it is restored even when the
            // wait fails.
            AppConstants.feedbackUrl = url;
        }
    }
}

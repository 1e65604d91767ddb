/*
 * Tests the symbol picker. The editor's symbol button starts SymbolActivity for a result, which
 * after a confirmation downloads a pack from the test server into external storage and lists its
 * images. The path of the picked image returns to MainActivity, which adds an ImageSticker to the
 * canvas and makes it active. openSymbols stores the editor and its request intent in fields, so
 * add can feed further results into that same request. Later tests touch points derived from box
 * to hit sticker corners and check stacking, removal and tinting.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import config.AppConstants;
import imagesticker.ImageSticker;
import testsupport.TestServer;
import testsupport.Ui;

/** Symbols from a downloaded pack become image stickers that can be tinted, reordered and removed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SymbolsTest {
    MainActivity main;
    Intent request;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Must run before add or confirmAndWait, since it sets main and request and leaves the
     * download confirmation dialog open.
     */
    SymbolActivity openSymbols() {
        StartScreensTest.grantStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_symbol).performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SymbolActivity.class, request).setup().get();
    }

    /**
     * The download replaces the grid's adapter when it finishes, so a new adapter instance signals
     * completion; the wait lasts up to 10 s.
     */
    static GridView confirmAndWait(SymbolActivity symbols) throws Exception {
        GridView grid = symbols.findViewById(R.id.gridView);
        ListAdapter before = grid.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Ui.waitFor(() -> grid.getAdapter() != before, 10000);
        return grid;
    }

    @Test
    public void pickASymbolFromADownloadedPackAddsOneSelectedSticker() throws Exception {
        SymbolActivity symbols = openSymbols();
        GridView grid = confirmAndWait(symbols);
        File pack = new File(Environment.getExternalStorageDirectory(), "PhotoPeNaam/various");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(new File(pack, "various1.png").getPath(), grid.getAdapter().getItem(0).toString());
        Ui.screenshot(symbols, "symbols-grid");

        // A missing file must come back after a redownload.
        new File(pack, "various1.png").delete();
        symbols.findViewById(R.id.iv_redownload).performClick();
        confirmAndWait(symbols);
        assertTrue(new File(pack, "various1.png").isFile());
        String server = AppConstants.stickerBaseUrl;
        // An unreachable path makes the download fail, which must show the toast and leave the
        // grid at 2 items.
        AppConstants.stickerBaseUrl = server + "missing/";
        symbols.findViewById(R.id.iv_redownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Ui.waitFor(() -> "Download failed. Try again.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppConstants.stickerBaseUrl = server;
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(grid).populateItems();
        // Position 1 is various2.png; picking it must close the screen with the path as its
        // result.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(symbols.isFinishing());
        Intent result = shadowOf(symbols).getResultIntent();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        ViewGroup canvas = main.findViewById(R.id.canvas);
        ImageSticker sticker = (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
        // The canvas holds two other children besides stickers, so one sticker makes three.
        assertEquals(3, canvas.getChildCount());
        assertTrue(sticker.getBitmap().sameAs(BitmapFactory.decodeFile(new File(pack, "various2.png").getPath())));
        assertSame(sticker, main.activeSticker);
        Ui.screenshot(main, "editor-symbol");
    }

    /**
     * Sends a server file's path straight into the editor's result handler, bypassing
     * SymbolActivity, then idles so the new sticker is attached and laid out.
     */
    ImageSticker add(String name) {
        Intent data = new Intent().putExtra(AppConstants.symbolPathKey, new File(TestServer.DATA, "stickers/various/" + name).getAbsolutePath());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup canvas = main.findViewById(R.id.canvas);
        return (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /** Left, top and side of the square bitmap as first fitted into the view, inset 24dp. */
    static float[] box(View v) {
        // Worked example: a 400×400 view at density 1 gives s = 400 − 48 = 352, so left = top =
        // 24.
        float s = Math.min(v.getWidth(), v.getHeight()) - 48 * v.getResources().getDisplayMetrics().density;
        return new float[]{(v.getWidth() - s) / 2, (v.getHeight() - s) / 2, s};
    }

    /**
     * All three events share one timestamp; with dx 0 they form a tap, otherwise a horizontal
     * drag.
     */
    static void touch(View v, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void bringToFrontAndRemoveChangeTheCanvasOrderAndTouchingTheCanvasEndsEditing() throws Exception {
        openSymbols();
        ImageSticker a = add("various1.png"), b = add("various2.png");
        ViewGroup canvas = main.findViewById(R.id.canvas);
        float[] r = box(b);
        float l = r[0], t = r[1], s = r[2], c = 6 * main.getResources().getDisplayMetrics().density;
        // Both stickers start on the same box with b on top. Dragging from the centre by s/2 moves
        // b right, so a point at s/4 then hits only a.
        touch(canvas, l + s / 2, t + s / 2, s / 2);
        touch(canvas, l + s / 4, t + s / 2, 0);
        assertSame(a, main.activeSticker);
        // The bottom-left corner of the active sticker brings it to the front: last canvas child
        // and last entry of views.
        touch(canvas, l, t + s, 0);
        assertSame(a, canvas.getChildAt(3));
        assertSame(a, main.views.get(1));
        // The top-left corner removes the active sticker from both the canvas and views.
        touch(canvas, l, t, 0);
        assertEquals(3, canvas.getChildCount());
        assertEquals(1, main.views.size());

        touch(canvas, l + s * 3 / 4, t + s / 2, 0);
        assertSame(b, main.activeSticker);
        // Touching empty canvas ends editing, so a touch just outside b's moved top-left corner
        // (6dp up and left) must no longer remove it.
        touch(canvas, 1, 1, 0);
        touch(canvas, l + s / 2 - c, t - c, 0);
        assertSame(b, canvas.getChildAt(2));
    }

    @Test
    public void tintColoursTheOpaquePixelsOnly() throws Exception {
        openSymbols();
        ImageSticker sticker = add("various1.png");
        Bitmap before = sticker.getBitmap();
        float[] r = box(sticker);
        // The top-right corner opens the colour dialog; confirming its default must turn opaque
        // pixels blue.
        touch(main.findViewById(R.id.canvas), r[0] + r[2], r[1], 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap after = sticker.getBitmap();
        int opaque = 0, clear = 0;
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                int alpha = Color.alpha(before.getPixel(x, y));
                // Only fully opaque and fully clear pixels are checked; partly transparent edge
                // pixels are skipped.
                if (alpha == 255) {
                    opaque++;
                    assertEquals(Color.BLUE, after.getPixel(x, y));
                } else if (alpha == 0) {
                    clear++;
                    assertEquals(0, after.getPixel(x, y));
                }
            }
        }
        // Both counts must be non-zero, so the loop actually compared pixels of both kinds.
        assertTrue(opaque > 0 && clear > 0);
    }
}

/*
 * Tests text stickers. AddText, started for a result from MainActivity, takes text from an
 * on-screen KeyboardView, a font from a downloaded pack, a colour, and a shadow set in the app's
 * own ShadowActivity. done relays AddText's result into MainActivity, which adds or updates a
 * TextEditSticker on the StickerView. The fixed 480×800dp screen keeps sticker positions and the
 * 20dp corner control where the taps expect them. start must follow an action that launched
 * AddText, because it pops that intent and keeps it in started for done.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galririo.video.pe.photo.lagana.app.Utils.ShadowActivity;
import com.galririo.video.pe.photo.lagana.app.stickerview.StickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import config.AppConstants;
import stickers.TextEditSticker;
import testsupport.TestServer;
import testsupport.Ui;

/** Add text (font pack download, keyboard, colour, shadow), edit it, put a box behind it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class TextStickersTest {
    MainActivity main;
    /**
     * The request of the latest AddText launch; done replies to it, and its requestCode shows
     * whether it was an add or an edit.
     */
    IntentForResult started;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void openEditor() {
        StartScreensTest.grantStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    AddText start() {
        started = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddText.class, started.intent).setup().get();
    }

    AddText openAddText() {
        main.findViewById(R.id.iv_addtext).performClick();
        return start();
    }

    /**
     * A null text keeps whatever the keyboard typed. AddText's own result code and intent are
     * forwarded, so a refused entry reaches the editor unchanged.
     */
    void done(AddText add, String text) {
        if (text != null) {
            ((EditText) add.findViewById(R.id.et_name)).setText(text);
        }
        add.findViewById(R.id.iv_done).performClick();
        shadowOf(main).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapSticker(StickerView view, TextEditSticker sticker) {
        // Points come as x,y pairs; averaging pairs 0 and 3 gives the middle of the sticker.
        float[] p = view.getStickerPoints(sticker);
        tap(view, (p[0] + p[6]) / 2, (p[1] + p[7]) / 2);
    }

    /** Picks the open colour picker's first swatch in a row (1 red, 3 black) and confirms. */
    static void pick(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View swatches = ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The swatches are split into 4 rows, and a lone ACTION_UP selects one. Row 1 on a
        // 400px-high view is hit at y = 400 × 1.5 / 4 = 150, with x = 1 for the first column.
        swatches.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, swatches.getHeight() * (row + 0.5f) / 4, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addTextWithDownloadedFontColourAndShadow() throws Exception {
        main.findViewById(R.id.iv_addtext).performClick();
        // Denying before AddText is created makes it ask for storage. The grant then arrives for
        // request code 777 and leads to the font download confirmation.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddText add = start();
        StartScreensTest.grantStorage();
        add.onRequestPermissionsResult(777, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        GridView grid = add.findViewById(R.id.gridView);
        // The grid shows the pack's two fonts once the download finishes.
        Ui.waitFor(() -> grid.getCount() == 2, 10000);

        KeyboardView keys = add.findViewById(R.id.keyboardView);
        add.findViewById(R.id.iv_keyboard).performClick();
        assertEquals(View.VISIBLE, keys.getVisibility());
        View name = add.findViewById(R.id.et_name);
        name.requestFocus();
        // Setting the shadow's current focus makes the keyboard type into the name field.
        shadowOf(add).setCurrentFocus(name);
        for (char c : "hi".toCharArray()) {
            for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
                if (key.codes[0] == c) {
                    // Taps the centre of each key whose first code matches the character, offset
                    // by the view's padding.
                    tap(keys, key.x + key.width / 2f + keys.getPaddingLeft(), key.y + key.height / 2f + keys.getPaddingTop());
                }
            }
        }
        assertEquals("hi", ((TextView) add.findViewById(R.id.tv_preview)).getText().toString());
        // Back must first hide the keyboard without closing the screen.
        add.onBackPressed();
        assertEquals(View.GONE, keys.getVisibility());
        assertFalse(add.isFinishing());

        shadowOf(grid).populateItems();
        // Position 1 is the oblique DejaVu font, stored under the app folder's hindifonts
        // directory.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        String font = new File(Environment.getExternalStorageDirectory(), AppConstants.appFolderName + "/hindifonts/DejaVuSansMono-Oblique.ttf").getPath();
        assertEquals(font, AppConstants.selectedFontPath);
        add.findViewById(R.id.iv_changecolor).performClick();
        pick(1);

        add.findViewById(R.id.iv_shadow).performClick();
        Intent toShadow = shadowOf(add).getNextStartedActivityForResult().intent;
        ShadowActivity shadow = Robolectric.buildActivity(ShadowActivity.class, toShadow).setup().get();
        // The shadow screen's views are read by index from its root: 2 and 6 are seek bars, 7
        // opens the colour picker and 8 confirms.
        ViewGroup bars = (ViewGroup) ((ViewGroup) shadow.findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) bars.getChildAt(2)).setProgress(24);
        ((SeekBar) bars.getChildAt(6)).setProgress(3);
        bars.getChildAt(7).performClick();
        pick(3);
        bars.getChildAt(8).performClick();
        shadowOf(add).receiveResult(toShadow, Activity.RESULT_OK, shadowOf(shadow).getResultIntent());
        Ui.screenshot(add, "addtext");

        done(add, null);
        assertEquals(1, main.textStickers.size());
        TextEditSticker sticker = main.textStickers.get(0);
        assertEquals("hi", sticker.getText());
        assertEquals(Color.RED, sticker.getTextColor());
        assertEquals(font, sticker.getFontPath());
        assertEquals(4f, sticker.getShadowX(), 0);
        assertEquals(3f, sticker.getShadowRadius(), 0);
        assertEquals(Color.BLACK, sticker.getShadowColor());
        Ui.screenshot(main, "editor-text");
    }

    @Test
    public void editUpdatesTheTappedStickerOnly() {
        // The first sticker keeps the default colour and the second is red, so the edit can be
        // checked against the right one.
        done(openAddText(), "One");
        AddText add = openAddText();
        add.findViewById(R.id.iv_changecolor).performClick();
        pick(1);
        done(add, "Two");
        TextEditSticker two = main.textStickers.get(1);
        // Tapping an existing sticker must reopen AddText with the edit request code, prefilled
        // with that sticker's text and colour.
        tapSticker(main.findViewById(R.id.stickerView), two);
        add = start();
        assertEquals(main.requestEditText, started.requestCode);
        assertEquals("Two", ((EditText) add.findViewById(R.id.et_name)).getText().toString());
        assertEquals(Color.RED, ((TextView) add.findViewById(R.id.tv_preview)).getCurrentTextColor());
        done(add, "Three");
        assertEquals(2, main.textStickers.size());
        assertEquals("One", main.textStickers.get(0).getText());
        // The tapped sticker object is updated in place, and the other sticker is left alone.
        assertEquals("Three", two.getText());
        assertEquals(Color.RED, two.getTextColor());
    }

    @Test
    public void backgroundBoxOfThePickedColourIsKeptAfterAnEdit() throws Exception {
        done(openAddText(), "Box");
        TextEditSticker sticker = main.textStickers.get(0);
        StickerView view = main.findViewById(R.id.stickerView);
        // The control 20dp from the view's top-left corner toggles background mode; a sticker tap
        // in that mode opens the colour picker.
        float control = 20 * main.getResources().getDisplayMetrics().density;
        tap(view, control, control);
        assertTrue(view.isInBackgroundMode());
        tapSticker(view, sticker);
        pick(1);
        assertTrue(sticker.hasBackground());
        assertEquals(Color.RED, sticker.getBackgroundColor());
        assertBox(view, sticker);

        // Toggling the mode off again makes the next sticker tap open the editor instead of the
        // picker.
        tap(view, control, control);
        tapSticker(view, sticker);
        done(start(), "Boxed");
        assertEquals("Boxed", sticker.getText());
        assertBox(view, sticker);
        Ui.screenshot(main, "editor-box");
    }

    static void assertBox(StickerView view, TextEditSticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        float[] p = view.getStickerPoints(sticker);
        // Samples 6 pixels inside the sticker's left edge, halfway between the y of points 0 and
        // 2.
        int pixel = bitmap.getPixel((int) p[0] + 6, (int) (p[1] + p[5]) / 2);
        // OR-ing in full alpha compares only the colour; the alpha itself must be 200 within 2.
        assertEquals(Color.RED, pixel | 0xFF000000);
        assertEquals(200, Color.alpha(pixel), 2);
    }

    @Test
    public void emptyTextGetsNoShadowAndAddsNothing() {
        AddText add = openAddText();
        add.findViewById(R.id.iv_shadow).performClick();
        assertEquals("No text, please write something first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        // Text made only of spaces must add no sticker.
        done(add, "  ");
        assertTrue(main.textStickers.isEmpty());
    }
}

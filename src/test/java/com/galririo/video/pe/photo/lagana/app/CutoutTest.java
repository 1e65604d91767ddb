/*
 * Runs the photo cutout path end to end under Robolectric. pickAndCrop opens MainActivity, answers
 * its gallery request with a file URI and returns the crop request MainActivity then starts. The
 * test builds uCrop's crop screen from that intent and feeds its result back to MainActivity. On
 * success MainActivity fills AppConstants.eraseResultBitmap and starts EraserActivity, whose
 * erase, brush, background and zoom controls are driven directly before saving. The sticker view
 * is then drawn to a bitmap to check the erased pixels. The static field main carries the activity
 * from pickAndCrop to the calling test.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import config.AppConstants;
import editor.EraserView;
import testsupport.Ui;

/** Gallery pick, crop, process, erase, save, the cut-out as a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutTest {

    /**
     * Waits up to 10 s for main_rel to hold two children; the second is the EraserView the test
     * drives.
     */
    private static EraserActivity openEraser(Intent intent) throws Exception {
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        ViewGroup main = eraser.findViewById(R.id.main_rel);
        Ui.waitFor(() -> main.getChildCount() == 2, 10000);
        return eraser;
    }

    /**
     * Builds a two-finger event with pointers at x 50 and 50 + d; going from d 100 to d 200
     * doubles the finger spacing, and the zoom check expects scale 2 from that.
     */
    private static MotionEvent pinch(int action, float d) {
        PointerProperties[] pp = {new PointerProperties(), new PointerProperties()};
        // The second pointer needs its own id; the first keeps the default 0.
        pp[1].id = 1;
        PointerCoords a = new PointerCoords(), b = new PointerCoords();
        a.x = 50;
        b.x = 50 + d;
        return MotionEvent.obtain(0, 0, action, 2, pp, new PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static MainActivity main;

    /** Picks the file in the editor and runs the crop screen MainActivity starts for request 69. */
    private static IntentForResult pickAndCrop(File picked) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_gallery).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // Answers the gallery request the way a gallery app does, with RESULT_OK and the file's
        // URI as data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        return crop;
    }

    @Test
    public void aFailedCropShowsItsErrorAndAnUnreadableCropShowsFailed() throws Exception {
        IntentForResult crop = pickAndCrop(new File("missing.png"));
        // Only create runs: with a file that does not exist, the crop screen sets result 96 and an
        // error intent right away, and MainActivity toasts that error's message.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(96, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop.intent, 96, shadowOf(cropper).getResultIntent());
        assertEquals(UCrop.getError(shadowOf(cropper).getResultIntent()).getMessage(), ShadowToast.getTextOfLatestToast());

        File notAnImage = new File(main.getCacheDir(), "cropped.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        // RESULT_OK with an output URI that points at a file that is not an image makes
        // MainActivity toast "Failed".
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("ucrop.OutputUri", Uri.fromFile(notAnImage)));
        Ui.waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void pickCropEraseSaveGivesATransparentHoleInTheSticker() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A single solid colour makes every pixel outside the erased stroke predictable.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IntentForResult crop = pickAndCrop(picked);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        // Cleared first so that a non-null value after the wait can only come from this run.
        AppConstants.eraseResultBitmap = null;
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Ui.waitFor(() -> AppConstants.eraseResultBitmap != null, 10000);
        // The cut-out is 480 by 320, that is the 600 by 400 photo at 0.8 scale in both directions.
        assertEquals(480, AppConstants.eraseResultBitmap.getWidth());
        assertEquals(320, AppConstants.eraseResultBitmap.getHeight());
        IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9000, edit.requestCode);
        assertEquals(EraserActivity.class.getName(), edit.intent.getComponent().getClassName());

        EraserActivity eraser = openEraser(edit.intent);
        EraserView view = (EraserView) ((ViewGroup) eraser.findViewById(R.id.main_rel)).getChildAt(1);
        Ui.screenshot(eraser, "eraser-before");
        eraser.findViewById(R.id.erase_btn).performClick();
        // The stroke runs 40 px across the view centre, from cx - 20 to cx + 20, with the view's
        // offset added to y.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f + view.getOffset();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx + 20, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx + 20, cy, 0));
        Ui.screenshot(eraser, "eraser-after");
        // One stroke makes the undo counter show 1.
        assertEquals("1", ((TextView) eraser.findViewById(R.id.txt_undo)).getText().toString());

        // The first click switches off the circle brush and the second turns it back on.
        eraser.findViewById(R.id.btn_brush).performClick();
        assertFalse(view.isCircleBrush());
        eraser.findViewById(R.id.btn_brush).performClick();
        assertTrue(view.isCircleBrush());
        ImageView background = eraser.findViewById(R.id.tbg_img);
        Object first = background.getDrawable();
        eraser.findViewById(R.id.btn_bg).performClick();
        assertNotSame(first, background.getDrawable());
        // After the first click the index is 2; each click adds one up to 6, and the click at 6
        // wraps it back to 1.
        for (int i = 2; i <= 6; i++) {
            assertEquals(i, EraserActivity.backgroundIndex);
            eraser.findViewById(R.id.btn_bg).performClick();
        }
        assertEquals(1, EraserActivity.backgroundIndex);

        eraser.findViewById(R.id.zoom_btn).performClick();
        View zoomed = eraser.findViewById(R.id.main_rel);
        zoomed.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100));
        // The second finger's down event carries pointer index 1 shifted into the action bits.
        zoomed.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        zoomed.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(2, zoomed.getScaleX(), 0.01);

        eraser.findViewById(R.id.save_image_btn).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // The result carries no data; the sticker comes from the cut-out saved by the eraser.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        View stickers = main.findViewById(R.id.stickerView);
        Bitmap shown = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shown));
        int x = shown.getWidth() / 2, y = shown.getHeight() / 2;
        // The pixel at the sticker's centre is fully transparent where the stroke erased, while 50
        // px below it keeps the photo's colour.
        assertEquals(0, Color.alpha(shown.getPixel(x, y)));
        assertEquals(Color.rgb(30, 120, 200), shown.getPixel(x, y + 50));

        EraserActivity other = openEraser(edit.intent);
        other.findViewById(R.id.btn_back).performClick();
        // Back does not close the eraser at once; it asks first, and the negative button then
        // closes it within a second.
        assertFalse(other.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.waitFor(other::isFinishing, 1000);
    }
}

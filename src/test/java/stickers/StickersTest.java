/*
 * Exercises the two sticker views on 400x400 renders. A text sticker in StickerView draws, ignores
 * touches while locked, moves, toggles edit and background modes, zooms from a corner and is
 * deleted. An ImageSticker view selects, moves, edits and removes. Touches go through
 * dispatchTouchEvent, render lays the view out at exactly 400x400 before drawing, and every
 * listener appends to log so the order of callbacks is asserted at the end.
 */
package stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.galririo.video.pe.photo.lagana.app.stickerview.StickerView;

import imagesticker.ImageSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class StickersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder log = new StringBuilder();

    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void drag(View view, float x, float y, float dx) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
    }

    private static Bitmap render(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans the half-open box left..right by top..bottom for any pixel over half opaque. An empty
     * or inverted box gives false.
     */
    private static boolean opaqueIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textStickerDrawsMovesAndIsDeleted() {
        StickerView view = new StickerView(context, null);
        render(view);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(Sticker s) { log.append("click "); }
            public void onStickerDeleted(Sticker s) { log.append("delete "); }
            public void onStickerDragged(Sticker s) { log.append("drag "); }
            public void onStickerZoomed(Sticker s) { log.append("zoom "); }
            public void onStickerFlipped(Sticker s) { log.append("flip "); }
            public void onStickerAdded(Sticker s) { log.append("add "); }
        });
        TextEditSticker sticker = new TextEditSticker(context);
        ShapeDrawable box = new ShapeDrawable();
        // Alpha 1 stays under the 128 cut of opaqueIn, so only the text can count as opaque.
        box.setAlpha(1);
        box.setIntrinsicWidth(20);
        box.setIntrinsicHeight(20);
        sticker.setDrawable(box);
        sticker.setText("Hello world");
        sticker.setTextColor(Color.BLACK);
        sticker.updateLayout();
        view.addSticker(sticker);
        assertTrue(sticker.getWidth() > 100);
        // The test treats p[0],p[1] and p[6],p[7] as opposite corners, bounding the box the text
        // must cover.
        float[] p = view.getStickerPoints(sticker);
        view.setLocked(true);
        assertTrue(opaqueIn(render(view), (int) p[0], (int) p[1], (int) p[6], (int) p[7]));
        // While locked, the view does not consume a DOWN at its centre.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 200, 200));
        view.setLocked(false);

        // Dragging from the centre 40 to the left moves the first corner by exactly -40 and logs
        // drag.
        drag(view, 200, 200, -40);
        assertEquals(p[0] - 40, view.getStickerPoints(sticker)[0], 0.01);
        // A tap at the moved centre logs click and enters edit mode. The tap at (20,20) then
        // switches to background mode.
        tap(view, 160, 200);
        assertTrue(view.isEditMode());
        tap(view, 20, 20);
        assertTrue(view.isInBackgroundMode());
        float[] q = view.getStickerPoints(sticker);
        // Dragging the p[6],p[7] corner 60 to the right zooms, logs zoom, and must leave the
        // sticker wider than 250.
        drag(view, q[6], q[7], 60);
        q = view.getStickerPoints(sticker);
        assertTrue(q[6] - q[0] > 250);
        // A tap on the first corner deletes the sticker, after which nothing opaque remains from
        // (40,40) on.
        tap(view, q[0], q[1]);
        assertEquals("add drag click zoom delete ", log.toString());
        assertFalse(opaqueIn(render(view), 40, 40, 400, 400));
    }

    @Test
    public void imageStickerSelectsMovesAndRemoves() {
        ImageSticker sticker = new ImageSticker(context);
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sticker.setBitmap(red);
        sticker.setOperationListener(new ImageSticker.OperationListener() {
            public void onRemove() { log.append("remove "); }
            public void onSelect(ImageSticker s) { log.append("select "); s.setInEdit(true); }
            public void onEdit(ImageSticker s) { log.append("edit "); }
            public void onBringToFront(ImageSticker s) { log.append("front "); }
        });
        render(sticker);
        // A DOWN at (10,200) is not consumed.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 10, 200));
        drag(sticker, 200, 200, 20);
        Bitmap bitmap = render(sticker);
        // After the drag, the render must be clear at x 30 to 40 and opaque at x 385 to 395 around
        // y 200.
        assertFalse(opaqueIn(bitmap, 30, 190, 40, 210));
        assertTrue(opaqueIn(bitmap, 385, 190, 395, 210));
        // The taps fall 24 pixels in from the top-right and top-left corners, shifted by the 20 of
        // the drag. Together with the select from the drag, they must log edit and then remove.
        tap(sticker, 400 - 24 + 20, 24);
        tap(sticker, 24 + 20, 24);
        assertEquals("select edit remove ", log.toString());
    }
}

/*
 * Tests the eraser view's modes on 100x100 bitmaps shown in a 200x200 view, where each view point
 * is twice the bitmap point. It covers brush erase with offset, undo and redo, restore from a
 * pattern shader, colour-connected auto removal with a threshold, and lasso cuts. load builds a
 * fresh view each time and stores the counts the undo/redo listener reports: counts[0] holds undo
 * and counts[1] holds redo. Tests compare these after each action.
 */
package editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;
import android.view.MotionEvent;

import com.galririo.video.pe.photo.lagana.app.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {
    private EraserView view;
    private final int[] counts = new int[2];

    // a 100x100 bitmap drawn fit-center in a 200x200 view: view point = 2 * bitmap point
    private void load(Bitmap bitmap) {
        view = new EraserView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setImageBitmap(bitmap);
        view.layout(0, 0, 200, 200);
        view.setUndoRedoListener(new EraserView.UndoRedoListener() {
            public void onUndoStateChanged(boolean state, int count) {
                counts[0] = count;
            }

            public void onRedoStateChanged(boolean state, int count) {
                counts[1] = count;
            }
        });
    }

    /**
     * Sends DOWN at the first pair, MOVE at each further pair, and UP repeating the last pair, so
     * a single pair makes a tap.
     */
    private void stroke(float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private int alpha(int x, int y) {
        return Color.alpha(view.getFinalBitmap().getPixel(x, y));
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Polls up to 500 times at 10 ms, running the main looper each time, until the progress dialog
     * closes. It returns silently on timeout.
     */
    private void awaitFill() throws InterruptedException {
        for (int i = 0; i < 500 && view.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eraseUndoRedoRestore() {
        load(solid(Color.RED));
        view.setMODE(1);
        view.setRadius(10);
        view.setOffset(40);
        stroke(100, 140, 140, 140); // brush 40 above the finger: bitmap (50,50) to (70,50), radius 5
        assertEquals(0, alpha(50, 50));
        // (50,60) is 10 bitmap pixels below the path, outside radius 5, so it stays opaque.
        assertEquals(255, alpha(50, 60));
        assertArrayEquals(new int[] {1, 0}, counts);
        view.undo();
        assertEquals(255, alpha(50, 50));
        assertArrayEquals(new int[] {0, 1}, counts);
        view.redo();
        assertEquals(0, alpha(50, 50));
        assertArrayEquals(new int[] {1, 0}, counts);

        // Mode 4 paints from this shader. The tap restores (50,50) as opaque blue, while (70,50),
        // erased earlier and 20 pixels away, stays clear. The restore adds a second undo step.
        EraserActivity.patternShader = new BitmapShader(solid(Color.BLUE), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        view.setMODE(4);
        view.setOffset(0);
        stroke(100, 100);
        assertEquals(Color.BLUE, view.getFinalBitmap().getPixel(50, 50));
        assertEquals(0, alpha(70, 50));
        assertArrayEquals(new int[] {2, 0}, counts);
    }

    @Test
    public void autoRemovesTouchedColourConnectedWithinThreshold() throws Exception {
        Bitmap bitmap = solid(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFFE00000); // 31 from red
        canvas.drawRect(0, 0, 25, 100, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(25, 0, 50, 100, paint);
        canvas.drawRect(80, 80, 90, 90, paint); // not connected
        load(bitmap);
        view.setMODE(2);
        view.setThreshold(40);
        // View (80,100) is bitmap (40,50), in the pure red band.
        stroke(80, 100);
        awaitFill();
        // At threshold 40 the dark red band, 31 away, goes along with the red one. Blue at x=60
        // stays, and so does the red square, because it is not connected.
        assertEquals(0, alpha(10, 50));
        assertEquals(0, alpha(40, 50));
        assertEquals(255, alpha(60, 50));
        assertEquals(255, alpha(85, 85));

        // The refill reuses the same seed. At 30 the dark red band is kept, and the undo count
        // stays 1, so the refill replaces the earlier step instead of adding one.
        view.setThreshold(30);
        view.commitThreshold();
        awaitFill();
        assertEquals(255, alpha(10, 50));
        assertEquals(0, alpha(40, 50));
        assertArrayEquals(new int[] {1, 0}, counts);
    }

    @Test
    public void lassoCutsInsideOrOutside() {
        for (boolean inside : new boolean[] {true, false}) {
            load(solid(Color.RED));
            view.setMODE(3);
            view.setInsideCut(inside);
            // A square from view (40,40) to (160,160), which is bitmap (20,20) to (80,80): (50,50)
            // lies inside it and (5,5) outside.
            stroke(40, 40, 160, 40, 160, 160, 40, 160);
            assertEquals(inside ? 0 : 255, alpha(50, 50));
            assertEquals(inside ? 255 : 0, alpha(5, 5));
        }
    }
}

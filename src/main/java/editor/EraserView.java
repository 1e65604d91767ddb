/*
 * Applies touch gestures to a private mutable bitmap: erasing and restoring strokes, a lasso that
 * clears inside or outside a drawn path, and a colour-based flood fill. Each touch point is moved
 * up by the offset and mapped through the inverse image matrix, so all drawing lands in bitmap
 * pixels whatever the zoom. ACTION_DOWN snapshots the bitmap for undo, moves draw, and ACTION_UP
 * finishes the lasso or fill and informs the listeners. The fill runs on a worker thread and posts
 * its pixels back to the main thread.
 */
package editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galririo.video.pe.photo.lagana.app.EraserActivity;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The cut-out editor. It edits its own mutable copy of the bitmap given to setImageBitmap, drawn
 * fit-center. Modes: 0 none, 1 erase, 2 auto (flood fill by colour), 3 lasso, 4 restore from
 * EraserActivity.patternShader. Every gesture is one undo step.
 */
public class EraserView extends ImageView {

    public interface UndoRedoListener {
        void onUndoStateChanged(boolean state, int count);

        void onRedoStateChanged(boolean state, int count);
    }

    public interface ActionListener {
        void onToolChanged(int mode);

        void onSeekVisibilityChanged(int visibility);
    }

    /**
     * At most 10 earlier states are kept; the oldest drops off when an eleventh is pushed.
     */
    private static final int MAX_UNDO = 10;
    private static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR),
            SRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    public ProgressDialog progressDialog;
    /**
     * push adds at the front, so peek and pop give the newest state and removeLast gives the
     * oldest. The stacks hold the bitmaps themselves, which move between the stacks on undo and
     * redo.
     */
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>(), redoStack = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lasso = new Path();
    private final Matrix inverse = new Matrix();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * fillBase is the state before the last auto fill, kept so commitThreshold can run the fill
     * again; it is null when there is nothing to rerun.
     */
    private Bitmap bitmap, fillBase;
    private Canvas canvas;
    private OverlayView overlayView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private int mode, offset, radius = 20, threshold = 30, fillX, fillY;
    private float zoomScale = 1, lastX, lastY;
    private boolean insideCut = true, cutChosen, circleBrush = true, touchEnabled = true, drawing;

    public EraserView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        undoStack.clear();
        redoStack.clear();
        fillBase = null;
        // Canvas needs a mutable bitmap, so the given one is copied; the history and any pending
        // fill are reset for the new image.
        use(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void use(Bitmap b) {
        bitmap = b;
        canvas = new Canvas(b);
        super.setImageBitmap(b);
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setInsideCut(boolean insideCut) {
        this.insideCut = insideCut;
        cutChosen = true;
    }

    public void setCircleBrush(boolean circleBrush) {
        this.circleBrush = circleBrush;
    }

    public boolean isCircleBrush() {
        return circleBrush;
    }

    /** Scale of the zoomed parent; radius and offset stay the same size on screen. */
    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setShaderView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Bitmap getFinalBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Runs the last auto fill again from the state before it, with the current threshold. */
    public void commitThreshold() {
        if (fillBase == null) {
            return;
        }
        // Starts from a copy, so fillBase, which is also the newest undo entry, stays untouched
        // for further reruns and for undo.
        use(fillBase.copy(Bitmap.Config.ARGB_8888, true));
        fill();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(bitmap);
            use(undoStack.pop());
            fillBase = null;
            notifyUndoRedo();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(bitmap);
            use(redoStack.pop());
            fillBase = null;
            notifyUndoRedo();
        }
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.onUndoStateChanged(!undoStack.isEmpty(), undoStack.size());
            undoRedoListener.onRedoStateChanged(!redoStack.isEmpty(), redoStack.size());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mode == 0 || bitmap == null) {
            return false;
        }
        int action = event.getActionMasked();
        // the brush point is offset above the finger; offset and radius are screen sizes
        float[] p = {event.getX(), event.getY() - offset / zoomScale};
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        // mapRadius turns the screen radius into bitmap pixels. Radius 20 at zoomScale 2 is 10
        // view pixels; with the image shown at half size that becomes 20 bitmap pixels, drawn as a
        // stroke 40 pixels wide.
        float r = inverse.mapRadius(radius / zoomScale);
        if (action == MotionEvent.ACTION_DOWN) {
            // The state before the gesture; fill and commitThreshold later take it back through
            // peek.
            undoStack.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            if (undoStack.size() > MAX_UNDO) {
                undoStack.removeLast();
            }
            // A new gesture starts a new branch of history, so the redo entries are dropped.
            redoStack.clear();
            fillBase = null;
            drawing = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(circleBrush ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
            paint.setStrokeJoin(circleBrush ? Paint.Join.ROUND : Paint.Join.MITER);
            // Restore paints the pattern shader over the stroke with SRC. The other modes use
            // CLEAR, which the lasso also uses when it fills its path.
            paint.setXfermode(mode == 4 ? SRC : CLEAR);
            paint.setShader(mode == 4 ? EraserActivity.patternShader : null);
            lasso.reset();
            lasso.moveTo(p[0], p[1]);
            lastX = p[0];
            lastY = p[1];
            if (actionListener != null) {
                actionListener.onSeekVisibilityChanged(0);
            }
        }
        if (!drawing) {
            return true;
        }
        if (mode == 1 || mode == 4) {
            paint.setStrokeWidth(2 * r);
            // Each move draws one segment from the previous point, so the stroke stays continuous
            // however far the finger jumps between events.
            canvas.drawLine(lastX, lastY, p[0], p[1], paint);
        } else if (mode == 3) {
            lasso.lineTo(p[0], p[1]);
        }
        lastX = p[0];
        lastY = p[1];
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            drawing = false;
            if (mode == 2) {
                fillX = (int) p[0];
                fillY = (int) p[1];
                fillBase = undoStack.peek();
                fill();
            } else if (mode == 3) {
                lasso.close();
                // WINDING fills the inside of the closed path and INVERSE_WINDING fills everything
                // outside it, so the CLEAR paint removes one side.
                lasso.setFillType(insideCut ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(lasso, paint);
                lasso.reset();
            }
            if (overlayView != null) {
                overlayView.hide();
            }
            notifyUndoRedo();
            if (actionListener != null) {
                actionListener.onSeekVisibilityChanged(1);
                // the step after this tool (the tutorial's order); a first lasso asks for the cut side
                actionListener.onToolChanged(mode == 3 ? (cutChosen ? 3 : 5) : mode);
            }
        } else if (overlayView != null) {
            int[] location = new int[2];
            overlayView.getLocationOnScreen(location);
            // Raw screen coordinates minus the overlay's screen position give the overlay's own
            // coordinates. Offset and radius are used unscaled here, unlike on the bitmap path.
            // The lasso passes radius 0, so no brush size is shown.
            overlayView.show(event.getRawX() - location[0], event.getRawY() - offset - location[1],
                    mode == 3 ? 0 : radius, circleBrush);
        }
        invalidate();
        return true;
    }

    /** Clears the pixels connected to (fillX, fillY) whose colour is within threshold of it. */
    private void fill() {
        // start is fillY*w + fillX, the pixel's index in the row-major array; limit copies
        // threshold, so a later setThreshold does not change a fill that is already running.
        final int w = bitmap.getWidth(), h = bitmap.getHeight(), start = fillY * w + fillX, limit = threshold;
        // A lift outside the bitmap, including at negative coordinates, does nothing.
        if (fillX < 0 || fillY < 0 || fillX >= w || fillY >= h) {
            return;
        }
        final int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        progressDialog = ProgressDialog.show(getContext(), "", "", true);
        new Thread(() -> {
            int seed = px[start], n = 1;
            int[] stack = {start};
            while (n > 0) {
                // Pixels already cleared, or transparent from the start, have alpha 0 and are
                // skipped. Each pixel is therefore cleared at most once, and the fill stops at
                // transparent areas.
                int i = stack[--n], c = px[i];
                // Each channel is compared on its own against the seed. With seed (100, 150, 200)
                // and threshold 30, (125, 150, 175) is cleared but (131, 150, 200) is not.
                if (Color.alpha(c) == 0 || Math.abs(Color.red(c) - Color.red(seed)) > limit
                        || Math.abs(Color.green(c) - Color.green(seed)) > limit
                        || Math.abs(Color.blue(c) - Color.blue(seed)) > limit) {
                    continue;
                }
                px[i] = 0;
                // Up to four neighbours are pushed, so the array grows first whenever fewer than
                // four slots remain; from length 1 it grows to 6.
                if (n + 4 > stack.length) {
                    stack = Arrays.copyOf(stack, stack.length * 2 + 4);
                }
                // The column checks keep a left or right step from wrapping into the next row.
                if (i % w > 0) stack[n++] = i - 1;
                if (i % w < w - 1) stack[n++] = i + 1;
                if (i >= w) stack[n++] = i - w;
                if (i + w < px.length) stack[n++] = i + w;
            }
            handler.post(() -> {
                bitmap.setPixels(px, 0, w, 0, 0, w, h);
                invalidate();
                progressDialog.dismiss();
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (drawing && mode == 3) {
            c.save();
            // The lasso is stored in bitmap coordinates, so the image matrix maps it onto the view
            // the same way as the image.
            c.concat(getImageMatrix());
            c.drawPath(lasso, linePaint);
            c.restore();
        }
    }
}

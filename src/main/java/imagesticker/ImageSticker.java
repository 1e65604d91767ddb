/*
 * One sticker view that places its bitmap through a Matrix. onSizeChanged fits the bitmap on the
 * first layout, and onDraw draws it through the matrix, adding the frame and controls while in
 * edit. On ACTION_DOWN, onTouchEvent picks a control or the bitmap and snapshots the matrix; each
 * move then hands the snapshot and the points to Sticker.transform. The OperationListener hears
 * removal, selection, edit and reordering.
 */
package imagesticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import stickers.Sticker;

/**
 * A bitmap that fills the view on its first layout, inset by the control size (24dp) on every
 * side and centred. In edit it shows a frame and a 24dp square centred on each corner of the
 * bitmap: top-left removes (red), top-right edits (blue), bottom-left brings to front (green),
 * bottom-right resizes and rotates (orange). Touches outside the bitmap and its controls fall
 * through to the views under it.
 */
public class ImageSticker extends View {

    public interface OperationListener {
        void onRemove();
        void onSelect(ImageSticker sticker);
        void onEdit(ImageSticker sticker);
        void onBringToFront(ImageSticker sticker);
    }

    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.rgb(255, 152, 0)};
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The control square's side in pixels, 24dp; the frame and control strokes are a twelfth of
     * it, 2dp.
     */
    private final float size;
    private Bitmap bitmap;
    private OperationListener listener;
    private boolean inEdit;
    private int action;
    private float downX, downY, midX, midY;

    public ImageSticker(Context context) {
        super(context);
        size = 24 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(size / 12);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs only on the first layout, so the bitmap must be set before it; later size changes
        // keep the placement the user made.
        if (oldw == 0 && bitmap != null) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(size, size, w - size, h - size), Matrix.ScaleToFit.CENTER);
        }
    }

    private float[] corners() {
        // Corners in the order top-left, top-right, bottom-left, bottom-right, as x, y pairs
        // mapped to view coordinates; the control colours follow the same order.
        float[] p = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        paint.setColor(Color.GRAY);
        // Four segments for the top, right, bottom and left edges, joining corners 0-1, 1-3, 3-2
        // and 2-0.
        canvas.drawLines(new float[] {p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, paint);
        for (int i = 0; i < 4; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(p[2 * i] - size / 2, p[2 * i + 1] - size / 2, p[2 * i] + size / 2, p[2 * i + 1] + size / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = corners();
            int control = -1;
            // Outside edit no control is tested, so every touch counts as a drag or a miss. The
            // loop does not stop early, so where squares overlap the higher corner index wins.
            for (int i = 0; inEdit && i < 4; i++) {
                if (Math.abs(x - p[2 * i]) <= size / 2 && Math.abs(y - p[2 * i + 1]) <= size / 2) {
                    control = i;
                }
            }
            // Only the bottom-right control and the bitmap itself start a move; remove, edit and
            // bring-to-front act once and ignore later moves.
            action = control == 3 ? RESIZE : control < 0 ? DRAG : NONE;
            if (control == 0) {
                // The listener is called without a null check, so it must be set before the
                // sticker can be touched.
                listener.onRemove();
            } else if (control == 1) {
                listener.onEdit(this);
            } else if (control == 2) {
                bringToFront();
                listener.onBringToFront(this);
            } else if (control < 0) {
                Matrix inverse = new Matrix();
                float[] q = {x, y};
                matrix.invert(inverse);
                inverse.mapPoints(q);
                // The touch is mapped back into bitmap pixels; outside the bitmap the view returns
                // false, so the gesture goes to the views below.
                if (q[0] < 0 || q[1] < 0 || q[0] > bitmap.getWidth() || q[1] > bitmap.getHeight()) {
                    return false;
                }
                if (!inEdit) {
                    listener.onSelect(this);
                }
            }
            downX = x;
            downY = y;
            // The midpoint of the diagonal from top-left to bottom-right is the bitmap's centre on
            // screen.
            midX = (p[0] + p[6]) / 2;
            midY = (p[1] + p[7]) / 2;
            // downMatrix is the matrix as it was at ACTION_DOWN, passed to every move of this
            // gesture.
            downMatrix.set(matrix);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && action != NONE) {
            Sticker.transform(matrix, downMatrix, action == DRAG, downX, downY, x, y, midX, midY);
            invalidate();
        }
        return true;
    }
}

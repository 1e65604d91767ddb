/*
 * A canvas of stickers edited by touch. Stickers are drawn in list order, so the last one added is
 * on top, and current is the selected one. On touch-down the mode control is checked first, then
 * the selected sticker's delete and resize controls, then a top-down hit test. Move events pass
 * current's matrix to Sticker.transform, and touch-up reports a click, drag or zoom to the
 * listener, which must be set before stickers are added or touched.
 */
package com.galririo.video.pe.photo.lagana.app.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import stickers.Sticker;

/**
 * Draws stickers and lets them be moved, resized and removed. The selected sticker shows a delete
 * control on its top-left corner and a resize/rotate control on its bottom-right corner. The mode
 * control, a circle of radius 16dp centred 20dp from the view's left and top edges, switches
 * between edit mode (the default, "T") and background mode ("B"). A locked view draws no controls
 * and ignores touches.
 */
public class StickerView extends View {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragged(Sticker sticker);
        void onStickerZoomed(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerAdded(Sticker sticker);
    }

    /**
     * These mark the current gesture. NONE ignores moves, while DRAG and ZOOM tell
     * Sticker.transform which kind of change to apply.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float radius;
    /**
     * This is the distance in pixels a finger must travel before a touch counts as a drag rather
     * than a click.
     */
    private final int slop;
    private OnStickerOperationListener listener;
    private Sticker current;
    private boolean locked, backgroundMode, moved;
    private int action;
    private float downX, downY, midX, midY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 16dp in pixels. With density 3 the radius is 48px, the mode control is centred
        // at (60, 60) and the labels are 48px tall.
        radius = 16 * getResources().getDisplayMetrics().density;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        paint.setStrokeWidth(radius / 8);
    }

    public void addSticker(Sticker sticker) {
        // Centres the sticker: in a 1080x1920 view, a 200x100 sticker is translated to (440, 910).
        // Before layout the view size is 0, so the offset comes out negative.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        listener.onStickerAdded(sticker);
        invalidate();
    }

    public float[] getStickerPoints(Sticker sticker) {
        // The corners come in the order top-left, top-right, bottom-left, bottom-right, mapped
        // through the sticker's matrix so they follow moves, scaling and rotation.
        float[] points = {0, 0, sticker.getWidth(), 0, 0, sticker.getHeight(), sticker.getWidth(), sticker.getHeight()};
        sticker.getMatrix().mapPoints(points);
        return points;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isEditMode() {
        return !backgroundMode;
    }

    public boolean isInBackgroundMode() {
        return backgroundMode;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked) {
            return;
        }
        if (current != null) {
            float[] p = getStickerPoints(current);
            paint.setColor(Color.GRAY);
            // The point pairs trace the outline from top-left to top-right, to bottom-right, to
            // bottom-left and back, which avoids the diagonal the corner order would give.
            canvas.drawLines(new float[] {p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                    p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, paint);
            drawControl(canvas, p[0], p[1], Color.RED, "X");
            drawControl(canvas, p[6], p[7], Color.BLUE, "+");
        }
        // The control sits at 1.25 × 16dp, which is 20dp from both edges, and is drawn last so it
        // lies above the stickers.
        drawControl(canvas, 1.25f * radius, 1.25f * radius, Color.DKGRAY, backgroundMode ? "B" : "T");
    }

    private void drawControl(Canvas canvas, float x, float y, int color, String label) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, x, y + radius / 3, paint);
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets touches pass through to the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = NONE;
                moved = false;
                // The mode control wins even when a sticker lies under it, and the tap only
                // toggles the mode.
                if (near(x, y, 1.25f * radius, 1.25f * radius)) {
                    backgroundMode = !backgroundMode;
                    invalidate();
                    return true;
                }
                if (current != null) {
                    float[] p = getStickerPoints(current);
                    // Only the selected sticker can be deleted, by a tap within radius of its
                    // top-left corner.
                    if (near(x, y, p[0], p[1])) {
                        stickers.remove(current);
                        listener.onStickerDeleted(current);
                        current = null;
                        invalidate();
                        return true;
                    }
                    if (near(x, y, p[6], p[7])) {
                        action = ZOOM;
                        // This is the midpoint of the top-left to bottom-right diagonal, the
                        // sticker's centre, passed to Sticker.transform for zooms.
                        midX = (p[0] + p[6]) / 2;
                        midY = (p[1] + p[7]) / 2;
                    }
                }
                if (action == NONE) {
                    current = null;
                    // The search runs from the end of the list, so the topmost sticker under the
                    // finger wins.
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            current = stickers.get(i);
                        }
                    }
                    invalidate();
                    if (current == null) {
                        // When nothing is hit, the selection is cleared, and returning false means
                        // the rest of this gesture is not delivered.
                        return false;
                    }
                    action = DRAG;
                }
                downX = x;
                downY = y;
                // This is saved so Sticker.transform receives the matrix as it was at touch-down,
                // together with the down point.
                downMatrix.set(current.getMatrix());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (action == NONE) {
                    return true;
                }
                // Once the finger passes slop, the gesture stays a drag even if it comes back.
                // With slop at 8px, a 5px wobble still counts as a click.
                moved |= Math.hypot(x - downX, y - downY) > slop;
                Sticker.transform(current.getMatrix(), downMatrix, action == DRAG, downX, downY, x, y, midX, midY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (action == ZOOM) {
                    listener.onStickerZoomed(current);
                } else if (action == DRAG && moved) {
                    listener.onStickerDragged(current);
                } else if (action == DRAG) {
                    listener.onStickerClicked(current);
                }
                action = NONE;
                return true;
            default:
                return true;
        }
    }
}

/*
 * A drawable placed on a canvas by a Matrix that maps the sticker's own box, 0..getWidth by
 * 0..getHeight, onto the canvas. draw, contains and transform all work through that matrix.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    protected final Matrix matrix = new Matrix();
    protected Drawable drawable;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // getWidth and getHeight can be overridden, so a subclass can stretch the drawable to a
        // larger box.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Sets matrix to from, moved by a drag from (downX, downY) to (x, y), or else scaled and turned about (midX, midY). */
    public static void transform(Matrix matrix, Matrix from, boolean drag, float downX, float downY, float x, float y,
                                 float midX, float midY) {
        matrix.set(from);
        if (drag) {
            // Example: a drag from (10, 10) to (30, 50) moves the sticker by (20, 40).
            matrix.postTranslate(x - downX, y - downY);
        } else {
            float scale = (float) (Math.hypot(x - midX, y - midY) / Math.hypot(downX - midX, downY - midY));
            matrix.postScale(scale, scale, midX, midY);
            // Example with the midpoint at (0, 0): a finger going from (100, 0) to (0, 200)
            // doubles the size and turns the sticker by 90 degrees.
            matrix.postRotate((float) Math.toDegrees(Math.atan2(y - midY, x - midX) - Math.atan2(downY - midY, downX - midX)), midX, midY);
        }
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // Maps the touch back into the sticker's own box; e.g. under a 2x scale, (100, 60) becomes
        // (50, 30), which is inside an 80 by 40 sticker.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}

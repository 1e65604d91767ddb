/*
 * A transparent outline drawn over the editor. EraserView calls show with the brush position,
 * radius and shape during a gesture and calls hide when the gesture ends; each call triggers a
 * redraw.
 */
package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Shows the brush outline where EraserView's brush point is while a finger is down. */
public class OverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, radius;
    private boolean circle, visible;

    public OverlayView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    void show(float x, float y, float radius, boolean circle) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.circle = circle;
        visible = true;
        invalidate();
    }

    void hide() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (circle) {
            canvas.drawCircle(x, y, radius, paint);
        } else {
            // The square uses the same radius as the circle, as its half side.
            canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
        }
        // A small dot marks the exact brush point, even when the radius is 0.
        canvas.drawCircle(x, y, 2, paint);
    }
}

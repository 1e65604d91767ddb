/*
 * Turns touches on a view into changes of its translation and scale. One finger drags using raw
 * screen coordinates, and a second finger switches to pinching until a finger lifts. The callback
 * brackets the whole gesture, from the first touch to the last lift, and every event is consumed.
 */
package editor;

import android.view.MotionEvent;
import android.view.View;

/** Pinch scales the view it is set on, one finger drags it. */
public class ZoomTouchListener implements View.OnTouchListener {

    public interface Callback {
        void onTouchStart(View v);

        void onTouchEnd(View v);
    }

    private Callback callback;
    private boolean dragging, pinching;
    private float lastX, lastY, startDistance, startScale;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Raw coordinates are used because the view moves under the finger; local
                // coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (callback != null) {
                    callback.onTouchStart(v);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Dragging stays off after the second finger lifts, so the view does not jump
                // while one finger remains; a new gesture turns it back on.
                dragging = false;
                pinching = true;
                startScale = v.getScaleX();
                // event coordinates are local to v, so the distance is scaled back to the screen
                startDistance = distance(event) * startScale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() > 1 && startDistance > 0) {
                    // Multiplying the local distance by the current scale gives the screen
                    // distance. Example: start scale 1 and start distance 100, with the fingers
                    // now 200 apart on screen at scale 1.5. The local distance is about 133, times
                    // 1.5 is 200, so the new scale is 2.
                    float scale = startScale * distance(event) * v.getScaleX() / startDistance;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (dragging) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pinching = false;
                if (callback != null) {
                    callback.onTouchEnd(v);
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

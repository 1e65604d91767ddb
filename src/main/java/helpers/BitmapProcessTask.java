/*
 * Builds the mask on a new thread and hands it, together with the untouched input, to the
 * callback.
 */
package helpers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/**
 * Prepares a picked image for the eraser off the main thread. There is no automatic cut-out: the
 * result mask keeps the whole image and the user erases by hand. The callback runs on the main thread.
 */
public class BitmapProcessTask {

    public void process(final Bitmap image, final BitmapProcessCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                // Opaque black everywhere gives full alpha, so composite with this mask keeps
                // every pixel.
                mask.eraseColor(Color.BLACK);
                main.post(() -> callback.onCompleted(mask, image));
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                main.post(callback::onFailed);
            }
        }).start();
    }
}

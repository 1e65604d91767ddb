/*
 * Receives BitmapProcessTask's mask and display bitmap, or its failure, on the main thread.
 */
package helpers;

import android.graphics.Bitmap;

public interface BitmapProcessCallback {
    void onCompleted(Bitmap result, Bitmap displayBitmap);

    void onFailed();
}

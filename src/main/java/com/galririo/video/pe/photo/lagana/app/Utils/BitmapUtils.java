/*
 * Bitmap helpers that load an image from a content or file Uri and combine a display image with an
 * eraser mask.
 */
package com.galririo.video.pe.photo.lagana.app.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /** Decodes the image at uri (content or file); null when it is not an image. */
    public static Bitmap loadBitmaps(Context context, Uri uri) throws IOException {
        // The stream is closed on return. A Uri that cannot be opened throws rather than returning
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The display image with the mask's alpha applied: what EraserActivity edits. */
    public static Bitmap combineMasks(Bitmap display, Bitmap mask) {
        return editor.BitmapUtils.composite(display, mask);
    }
}

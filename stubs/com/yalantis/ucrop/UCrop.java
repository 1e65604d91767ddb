// Stands in for the uCrop library (com.yalantis.ucrop): no crop screen, UCropActivity only
// writes the picked image, scaled within the max result size, to the output uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    static final String EXTRA_INPUT = "ucrop.InputUri", EXTRA_OUTPUT = "ucrop.OutputUri",
            EXTRA_MAX_WIDTH = "ucrop.MaxWidth", EXTRA_MAX_HEIGHT = "ucrop.MaxHeight",
            EXTRA_FORMAT = "ucrop.CompressionFormat", EXTRA_QUALITY = "ucrop.CompressionQuality",
            EXTRA_ERROR = "ucrop.Error";
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtras(options.bundle);
        return this;
    }

    /** Starts the crop for REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Only the compression format and quality are kept here; the library's Options has many more
     * settings, such as toolbar colours and free-style cropping.
     */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_FORMAT, format.name());
        }

        /** Compression quality, 0 to 100. */
        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_QUALITY, quality);
        }
    }
}

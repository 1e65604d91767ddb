/*
 * Static bitmap helpers for the editor: decoding resources, fitting a bitmap into a box,
 * converting dp to pixels and cutting a bitmap by a mask's alpha.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapUtils {

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        return scaleBitmap(loadBitmap(context, resId), width, height);
    }

    /** Fits bitmap within width by height, keeping its aspect, into a new bitmap. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins, so the whole bitmap fits. For example, a 400x200 bitmap fitted
        // into 100x100 gives min(0.25, 0.5) = 0.25 and a 100x50 result. Ratios above 1 enlarge the
        // bitmap.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel when rounding would give 0.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static int dp(Context context, int dp) {
        // For example, 24dp at density 2.0 gives 48 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** original's pixels where mask has alpha, at original's size. */
    public static Bitmap composite(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the drawn original only where the mask has alpha, weighted by that alpha;
        // the mask is first stretched to the full result size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}

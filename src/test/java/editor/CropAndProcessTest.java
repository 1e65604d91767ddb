package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import helpers.BitmapProcessCallback;
import helpers.BitmapProcessTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndProcessTest {

    private ShadowActivity crop(Activity main, File source, File output) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.c(100);
        UCrop.of(Uri.fromFile(source), Uri.fromFile(output)).g(480, 720).withOptions(options).e(main);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        return shadowOf(Robolectric.buildActivity(UCropActivity.class, started.intent).create().get());
    }

    @Test
    public void cropScalesWithinMaxSizeOr404() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(main.getCacheDir(), "big.png"), output = new File(main.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity result = crop(main, source, output);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(result.getResultIntent()).getPath());
        assertEquals(480, cropped.getWidth());
        assertEquals(240, cropped.getHeight());

        result = crop(main, new File(main.getCacheDir(), "missing.png"), output);
        assertEquals(404, result.getResultCode());
        assertNotNull(UCrop.getError(result.getResultIntent()));
    }

    @Test
    public void processDeliversOnMainThread() throws Exception {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        Bitmap[] got = new Bitmap[2];
        Thread[] on = new Thread[2];
        BitmapProcessCallback callback = new BitmapProcessCallback() {
            public void onCompleted(Bitmap result, Bitmap displayBitmap) {
                got[0] = result;
                got[1] = displayBitmap;
                on[0] = Thread.currentThread();
            }

            public void onFailed() {
                on[1] = Thread.currentThread();
            }
        };
        new BitmapProcessTask().process(image, callback);
        new BitmapProcessTask().process(null, callback);
        for (int i = 0; i < 500 && (on[0] == null || on[1] == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertSame(Looper.getMainLooper().getThread(), on[1]);
        assertSame(image, got[1]);
        Bitmap combined = com.galririo.video.pe.photo.lagana.app.Utils.BitmapUtils.combineMasks(got[1], got[0]);
        assertEquals(Color.GREEN, combined.getPixel(29, 19));
    }
}

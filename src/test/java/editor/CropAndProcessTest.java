package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import testsupport.Ui;

/** The error paths of crop and process; CutoutJobTest takes their success paths. */
@RunWith(RobolectricTestRunner.class)
public class CropAndProcessTest {

    @Test
    public void cropOfAMissingImageIs404AndAFailedProcessIsDeliveredOnTheMainThread() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        UCrop.of(Uri.fromFile(new File(main.getCacheDir(), "missing.png")), Uri.fromFile(new File(main.getCacheDir(), "out.png")))
                .g(480, 720).e(main);
        ShadowActivity result = shadowOf(Robolectric.buildActivity(UCropActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).create().get());
        assertEquals(404, result.getResultCode());
        assertNotNull(UCrop.getError(result.getResultIntent()));

        Thread[] on = new Thread[1];
        new BitmapProcessTask().process(null, new BitmapProcessCallback() {
            public void onCompleted(Bitmap result, Bitmap displayBitmap) {
            }

            public void onFailed() {
                on[0] = Thread.currentThread();
            }
        });
        Ui.waitFor(() -> on[0] != null, 5000);
        assertEquals(Looper.getMainLooper().getThread(), on[0]);
    }
}

package video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EpEditorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    String result;
    float progress;

    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    void export(String video, File overlayDir, File out) throws Exception {
        EpVideo v = new EpVideo(video);
        v.addDraw(new EpDraw(overlayDir + "/image.png", 0, 0, 160, 120, false));
        EpEditor.OutputOption o = new EpEditor.OutputOption(out.getPath());
        o.setWidth(160);
        o.setHeight(120);
        EpEditor.exec(v, o, new OnEditorListener() {
            public void onSuccess() { result = "success"; }
            public void onFailure() { result = "failure"; }
            public void onProgress(float p) { progress = Math.max(progress, p); }
        });
        for (int i = 0; result == null && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void drawsOverlayOntoVideoAtOutputSize() throws Exception {
        File video = tmp.newFile("in.mp4"), out = new File(tmp.getRoot(), "out.mp4");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:size=320x240:rate=10", "-f", "lavfi", "-i", "sine=d=1",
                "-t", "1", "-pix_fmt", "yuv420p", video.getPath());
        Bitmap overlay = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 20; y < 60; y++) for (int x = 20; x < 60; x++) overlay.setPixel(x, y, Color.RED);
        FileUtils.prepare(RuntimeEnvironment.getApplication());
        File dir = FileUtils.saveBitmap(overlay);
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), dir);

        export(video.getPath(), dir, out);

        assertEquals("success", result);
        assertEquals(1f, progress, 0.1f);
        assertEquals(Arrays.asList("video,160,120", "audio"), Arrays.asList(run("ffprobe", "-v", "error",
                "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", out.getPath()).trim().split("\\s+")));
        File frame = new File(tmp.getRoot(), "frame.png");
        run("ffmpeg", "-y", "-i", out.getPath(), "-vframes", "1", frame.getPath());
        Bitmap b = BitmapFactory.decodeFile(frame.getPath());
        int in = b.getPixel(40, 40), outside = b.getPixel(120, 90);
        assertTrue(Color.red(in) > 200 && Color.blue(in) < 60);
        assertTrue(Color.blue(outside) > 200 && Color.red(outside) < 60);
    }

    @Test
    public void missingVideoFails() throws Exception {
        export(new File(tmp.getRoot(), "none.mp4").getPath(), tmp.getRoot(), new File(tmp.getRoot(), "out.mp4"));
        assertEquals("failure", result);
    }
}

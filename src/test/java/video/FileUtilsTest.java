/*
 * Checks FileUtils against real files in Robolectric's external storage and a bitmap drawn with
 * native graphics. The first test writes and unpacks a zip under the app folder, then asserts
 * which category and font folders exist, the order of listed files, and which font files are
 * picked. The second test asserts that a bitmap is cropped to its non-transparent pixels.
 */
package video;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void unzippedPacksAreListed() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        base.mkdirs();
        File zip = new File(base, "downloadedfile.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries go in b before a, so the expected a-then-b list shows listFiles orders by
            // name. The fonts folder holds .TTF, .otf and a .txt, showing that both extension
            // cases match and other files are left out.
            for (String name : new String[]{"various/b.png", "various/a.png", "fonts/f.TTF", "fonts/g.otf", "fonts/readme.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        // Before unzipping, no category folder exists.
        assertFalse(FileUtils.hasCategory("various"));
        FileUtils.unzip(zip, base);

        assertTrue(FileUtils.hasCategory("various"));
        assertFalse(FileUtils.hasCategory("shiva"));
        assertEquals(Arrays.asList(new File(base, "various/a.png"), new File(base, "various/b.png")),
                FileUtils.listFiles(new File(base, "various")));
        assertTrue(FileUtils.hasFontFolder("fonts"));
        assertEquals(Arrays.asList(new File(base, "fonts/f.TTF"), new File(base, "fonts/g.otf")),
                FileUtils.getFontFiles(new File(base, "fonts")));
    }

    @Test
    public void prepareBitmapTrimsTransparentBorder() {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The opaque pixels at (2,3) and (5,7) bound the crop: width 5-2+1=4 and height 7-3+1=5.
        // Red lands at the new (0,0) and blue at (3,4).
        b.setPixel(2, 3, Color.RED);
        b.setPixel(5, 7, Color.BLUE);
        Bitmap t = FileUtils.prepareBitmap(b);
        assertEquals(4, t.getWidth());
        assertEquals(5, t.getHeight());
        assertEquals(Color.RED, t.getPixel(0, 0));
        assertEquals(Color.BLUE, t.getPixel(3, 4));
        // With no transparent border, the same bitmap object comes back.
        b.eraseColor(Color.GREEN);
        assertSame(b, FileUtils.prepareBitmap(b));
    }
}

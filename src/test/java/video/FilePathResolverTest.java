package video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import util.FilePathResolver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilePathResolverTest {

    @Test
    public void resolvesFileAndContentUris() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/a b.mp4", FilePathResolver.getPath(app, Uri.fromFile(new java.io.File("/sdcard/a b.mp4"))));

        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "v.mp4");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri indexed = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        assertTrue(FilePathResolver.getPath(app, indexed).matches(".*/Movies/v[^/]*\\.mp4"));

        Uri streamed = Uri.parse("content://docs/video/9");
        shadowOf(app.getContentResolver()).registerInputStream(streamed, new ByteArrayInputStream("movie".getBytes()));
        String path = FilePathResolver.getPath(app, streamed);
        assertTrue(path.startsWith(app.getCacheDir().getPath()));
        assertEquals("movie", new String(Files.readAllBytes(Paths.get(path))));
    }
}

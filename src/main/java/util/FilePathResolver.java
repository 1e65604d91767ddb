/*
 * Gives a readable path for a picked uri, trying three things in order: a file uri's own path, the
 * MediaStore DATA column, or a copy in the cache dir.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The file system path of a picked uri; content without a path is copied into the cache dir. */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column or a null value falls through to copying.
                if (col >= 0 && c.getString(col) != null) return c.getString(col);
            }
        }
        // Every copy goes to the same name and replaces the last one, so a path returned earlier
        // now holds the newest pick.
        File copy = new File(context.getCacheDir(), "picked_video");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getAbsolutePath();
    }
}

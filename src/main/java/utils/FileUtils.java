/*
 * Writes a whole byte array to a file, replacing its contents; the stream is closed even when the
 * write fails.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}

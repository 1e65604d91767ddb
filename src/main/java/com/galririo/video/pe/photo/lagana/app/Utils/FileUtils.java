/*
 * Works with the app's storage. It checks and lists downloaded pack folders under external
 * storage, filters font files, unpacks zip downloads, saves and media-scans images, and crops
 * bitmaps to their visible pixels. saveBitmap and scanFile use the Context stored by prepare, so
 * they must not run before it.
 */
package com.galririo.video.pe.photo.lagana.app.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import config.AppConstants;

/**
 * File helpers of the app: downloaded symbol and font packs, the captured overlay image and
 * the cut-out sticker. prepare must run first (the splash does it).
 */
public class FileUtils {
    private static Context context;

    public static void prepare(Context ctx) {
        context = ctx;
    }

    /**
     * Returns true when the category folder under external storage exists and holds at least one
     * entry, whether file or folder.
     */
    public static boolean hasCategory(String category) {
        return hasFiles(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName + "/" + category));
    }

    public static boolean hasFontFolder(String name) {
        return hasFiles(new File(Environment.getExternalStorageDirectory(), AppConstants.appFolderName + "/" + name));
    }

    private static boolean hasFiles(File dir) {
        // list returns null when the folder is missing or is not a directory.
        String[] names = dir.list();
        return names != null && names.length > 0;
    }

    /** The files of dir, by name; empty when dir is missing. */
    public static List<File> listFiles(File dir) {
        return files(dir);
    }

    public static List<File> getFontFiles(File dir) {
        return files(dir, ".ttf", ".otf");
    }

    /**
     * Endings are matched case-insensitively, and an empty list accepts every name. Only plain
     * files are kept, sorted by path. For example, "Roboto.TTF" matches ".ttf", while a folder
     * named "x.ttf" is skipped.
     */
    private static List<File> files(File dir, String... endings) {
        List<File> list = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all == null) return list;
        Arrays.sort(all);
        for (File f : all) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            boolean match = endings.length == 0;
            for (String end : endings) match |= name.endsWith(end);
            if (match && f.isFile()) list.add(f);
        }
        return list;
    }

    public static void unzip(File zip, File destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            // Each entry becomes a path under destDir. Folder entries are created, and file
            // entries get their parent folders made first and overwrite any existing file.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(destDir, e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    // The zip stream ends at the current entry's end, so the copy writes just this
                    // entry.
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Writes cacheDir/images/image.png and returns the images folder, or null on failure. */
    public static File saveBitmap(Bitmap bitmap) {
        // Every call overwrites the same image.png in this folder.
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, "image.png"))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? folder : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void scanFile(File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The bitmap cut to its non-transparent pixels; unchanged when there is nothing to cut. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The box starts empty, with left and top past the far edges and right and bottom at -1,
        // and widens for each pixel with non-zero alpha.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (px[y * w + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    // Rows are scanned top to bottom, so the last visible row seen is the bottom.
                    bottom = y;
                }
            }
        }
        // An all-transparent image (right still -1) and an image visible out to every edge are
        // returned as the same object. For example, a 4x3 image with only pixel (1,1) visible
        // gives a 1x1 bitmap cut at (1,1).
        if (right < 0 || (right - left + 1 == w && bottom - top + 1 == h)) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}

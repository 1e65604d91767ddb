/*
 * Gives one folder per DirectoryType under the app's files dir, created on demand.
 */
package storage;

import java.io.File;
import java.util.Locale;

import sdk.SdkContext;

/**
 * One folder per type under the context's files dir, e.g. files/mbridge_other.
 */
public final class DirectoryManager {
    private DirectoryManager() {
    }

    public static String getPath(DirectoryType type) {
        // Locale.US keeps the lowercasing the same under every device locale.
        File dir = new File(SdkContext.getInstance().getContext().getFilesDir(), type.name().toLowerCase(Locale.US));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

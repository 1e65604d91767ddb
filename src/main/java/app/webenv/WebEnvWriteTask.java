/*
 * Runnable that WebEnvCheckController starts on its own thread to save a fetched response into the
 * MBRIDGE_OTHER directory. Any exception is logged at debug level and otherwise ignored.
 */
package app.webenv;

import java.io.File;

import storage.DirectoryManager;
import storage.DirectoryType;
import utils.FileUtils;
import utils.Logger;

/**
 * Writes the response text to a fixed file, replacing any earlier copy.
 */
final class WebEnvWriteTask implements Runnable {
    final String response;

    WebEnvWriteTask(String response) {
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            String path = DirectoryManager.getPath(DirectoryType.MBRIDGE_OTHER);
            File file = new File(path, "web_check_env_js_file.txt");
            if (file.exists()) {
                file.delete();
            }
            // getBytes() without an argument encodes with the platform's default charset.
            FileUtils.writeBytes(this.response.getBytes(), file);
        } catch (Exception e) {
            Logger.debug(WebEnvCheckController.TAG, e.getMessage());
        }

    }
}

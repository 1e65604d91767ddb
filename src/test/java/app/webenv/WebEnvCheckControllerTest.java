/*
 * Checks that WebEnvCheckController writes the body fetched from a URL to a fixed file under the
 * app's files directory. Fetching the same URL a second time sends no request, while a new URL
 * replaces the file's contents.
 */
package app.webenv;

import static app.TestNet.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.TestNet;
import sdk.SdkContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebEnvCheckControllerTest {
    /**
     * Returns "" when the file is missing or can't be read, so await can poll before the first
     * write lands.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void fetchEnvCheckWritesTheReplyOncePerUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().setContext(app);
        TestNet net = new TestNet();
        String first = net.serve("/env1", null, false, "one".getBytes());
        String second = net.serve("/env2", null, false, "two".getBytes());
        File file = new File(app.getFilesDir(), "mbridge_other/web_check_env_js_file.txt");
        WebEnvCheckController controller = WebEnvCheckController.getInstance();

        controller.fetchEnvCheck(app, first);
        await(() -> read(file).equals("one"));
        // The repeat fetch of the first URL is placed before the second URL; after waiting for
        // "two", a hit count of 1 on /env1 shows the repeat sent no request.
        controller.fetchEnvCheck(app, first);
        controller.fetchEnvCheck(app, second);
        await(() -> read(file).equals("two"));
        assertEquals(1, (int) net.hits.get("/env1"));
        net.server.stop(0);
    }
}

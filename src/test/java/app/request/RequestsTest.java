/*
 * Drives the request layer against a TestNet loopback server under Robolectric. String and JSON
 * requests go through RequestQueue, and file downloads run either through a DownloadDispatcher or
 * as a FileDownloadRequest queued directly. Each test passes a Recorder as the listener and waits
 * with TestNet.await until it has logged "finish". It then compares the event sequence, the parsed
 * value, the last request method and the bytes written to disk. The 20000-byte payload is filled
 * from a Random seeded with 1, so every run serves the same data.
 */
package app.request;

import static app.TestNet.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.TestNet;
import app.TestNet.Recorder;
import network.RequestQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestsTest {
    private TestNet net;
    private File dir;
    private final byte[] data = new byte[20000];

    @Before
    public void setUp() throws Exception {
        net = new TestNet();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        new Random(1).nextBytes(data);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for exchanges still in flight, freeing the
        // port for the next test's server.
        net.server.stop(0);
    }

    /**
     * Returns only after the listener has logged "finish", so callers can assert the full event
     * list and the file on disk.
     */
    private Recorder<Void> download(File file, String url, boolean cancel) throws InterruptedException {
        FileDownloadRequest request = new FileDownloadRequest(file, url);
        Recorder<Void> recorder = new Recorder<>();
        request.setListener(recorder);
        if (cancel) {
            // Cancelling before the request is queued means the queue receives a request that is
            // already cancelled.
            request.cancel();
        }
        RequestQueue.add(request);
        await(recorder::finished);
        return recorder;
    }

    @Test
    public void requestsSendTheirBodyAndParseTheReply() throws Exception {
        // The reply's charset is utf-8, so the "é" sent in the body comes back unchanged.
        String echo = net.serve("/echo", "text/plain; charset=utf-8", false, null);
        Recorder<String> text = new Recorder<>();
        Recorder<JSONObject> object = new Recorder<>();
        Recorder<JSONArray> array = new Recorder<>();
        // All three requests pass 1 as the first argument, and the server records POST, as the
        // last assertion checks.
        RequestQueue.add(new StringRequest(1, echo, "h\u00e9llo", text));
        RequestQueue.add(new JsonObjectRequest(1, echo, "{\"a\":1}", object));
        RequestQueue.add(new JsonArrayRequest(1, echo, "[1,2]", array));
        // All three go to the same echo path, so the test waits until every listener has finished.
        await(() -> text.finished() && object.finished() && array.finished());
        assertEquals(List.of("start", "success", "finish"), text.events);
        assertEquals("h\u00e9llo", text.value);
        assertEquals(1, object.value.getInt("a"));
        assertEquals(2, array.value.length());
        assertEquals("POST", net.lastMethod);
    }

    @Test
    public void aNullBodySendsNoBody() throws Exception {
        Recorder<String> text = new Recorder<>();
        // With a null body the echo has nothing to return, so the server answers with no body and
        // the parsed value is the empty string.
        RequestQueue.add(new StringRequest(1, net.serve("/echo", null, false, null), null, text));
        await(text::finished);
        assertEquals("", text.value);
        assertEquals("POST", net.lastMethod);
    }

    @Test
    public void aBadCharsetOrTextThatIsNotJsonFailsWithError8() throws Exception {
        // An unknown charset name in the reply, text that is not JSON, and a JSON object where an
        // array is expected each end with error 8 between start and finish, and no success event.
        String badCharset = net.serve("/charset", "text/plain; charset=x-unknown", false, null);
        String echo = net.serve("/echo", null, false, null);
        Recorder<String> text = new Recorder<>();
        Recorder<JSONObject> object = new Recorder<>();
        Recorder<JSONArray> array = new Recorder<>();
        RequestQueue.add(new StringRequest(1, badCharset, "x", text));
        RequestQueue.add(new JsonObjectRequest(1, echo, "not json", object));
        RequestQueue.add(new JsonArrayRequest(1, echo, "{}", array));
        await(() -> text.finished() && object.finished() && array.finished());
        for (Recorder<?> recorder : List.of(text, object, array)) {
            assertEquals(List.of("start", "error 8", "finish"), recorder.events);
        }
    }

    @Test
    public void dispatcherRunsDownloadsOneAfterAnotherThroughTempFiles() throws Exception {
        String url = net.serve("/file", null, false, data);
        File first = new File(dir, "first.bin");
        File second = new File(dir, "second.bin");
        Recorder<Void> firstListener = new Recorder<>();
        Recorder<Void> secondListener = new Recorder<>();
        // Both files are added back to back; the first listener's full event list is checked after
        // waiting only on the second.
        DownloadDispatcher dispatcher = new DownloadDispatcher(1);
        dispatcher.add(first, url, firstListener);
        dispatcher.add(second, url, secondListener);
        await(secondListener::finished);
        assertEquals(List.of("start", "success", "finish"), firstListener.events);
        assertArrayEquals(data, Files.readAllBytes(first.toPath()));
        assertArrayEquals(data, Files.readAllBytes(second.toPath()));
        // The name is the target path plus ".tmp"; after a successful download no such file
        // remains beside the target.
        assertFalse(new File(first + ".tmp").exists());
        // After the last progress callback, current and total both equal the full 20000 bytes.
        assertEquals(data.length, firstListener.current);
        assertEquals(data.length, firstListener.total);
    }

    @Test
    public void downloadCancelEmptyReplyCompleteFileAndGzip() throws Exception {
        String url = net.serve("/file", null, false, data);
        File cancelled = new File(dir, "cancelled.bin");
        // A request cancelled before queuing logs cancel and then error -2 between start and
        // finish, and the target file is never created.
        assertEquals(List.of("start", "cancel", "error -2", "finish"), download(cancelled, url, true).events);
        assertFalse(cancelled.exists());

        String empty = net.serve("/empty", null, false, new byte[0]);
        // A reply with no body ends in error 4.
        assertEquals(List.of("start", "error 4", "finish"), download(new File(dir, "empty.bin"), empty, false).events);

        // The local file is already as long as the payload but holds only zero bytes; the download
        // reports success and the file keeps its zeros.
        File complete = new File(dir, "complete.bin");
        byte[] local = new byte[data.length];
        Files.write(complete.toPath(), local);
        assertEquals(List.of("start", "success", "finish"), download(complete, url, false).events);
        assertArrayEquals(local, Files.readAllBytes(complete.toPath()));

        File zipped = new File(dir, "zipped.bin");
        // The server gzips the payload, and the file ends up holding the uncompressed 20000 bytes.
        download(zipped, net.serve("/gzip", null, true, data), false);
        assertArrayEquals(data, Files.readAllBytes(zipped.toPath()));
    }
}

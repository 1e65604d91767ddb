/*
 * Gives the network tests a real loopback HTTP server and a listener that logs every callback it
 * gets. serve registers one handler per path and returns its full URL. The handler counts hits,
 * keeps the last method and body, and replies with fixed bytes or with the echoed request, gzipped
 * if asked. await pumps the Robolectric main looper so that callbacks posted there run while it
 * polls a condition. Recorder turns callbacks into an ordered list of strings, so tests can assert
 * the exact sequence of events.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import errors.RequestError;
import network.RequestCallback;
import network.RequestResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/** A loopback HTTP server for the tests, and a listener that records what it is told. */
public final class TestNet {
    public final HttpServer server;
    /**
     * Requests per served path; merge with Integer::sum starts a path at 1 and adds 1 per later
     * hit. The handler thread writes it and the test thread reads it, hence the concurrent map.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Volatile because the handler thread writes these and the test thread reads them afterwards.
     */
    public volatile String lastMethod, lastBody;

    public TestNet() throws IOException {
        // Port 0 lets the OS choose a free port, so repeated or parallel runs don't clash; serve
        // reads the real port back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Serves reply (or echoes the request body when reply is null). */
    public String serve(String path, String contentType, boolean gzip, byte[] reply) {
        server.createContext(path, ex -> {
            hits.merge(path, 1, Integer::sum);
            byte[] in = ex.getRequestBody().readAllBytes();
            lastMethod = ex.getRequestMethod();
            lastBody = new String(in, "UTF-8");
            byte[] out = reply == null ? in : reply;
            // Compression happens after the body is chosen, so the length sent below is the
            // compressed size.
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the GZIP stream in the try block writes its trailer before toByteArray
                // reads the bytes.
                try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                    z.write(out);
                }
                out = zipped.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            if (contentType != null) {
                ex.getResponseHeaders().add("Content-Type", contentType);
            }
            // A length of -1 tells HttpServer that no body follows, which is how an empty reply
            // goes out; 0 would instead mean chunked encoding.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs main-thread work until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each; every round idles the main looper so work
        // posted to the main thread runs before the condition is checked again.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the condition never held, this assertion fails the test rather than returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    public static class Recorder<T> extends RequestCallback<T> {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile T value;
        public long current, total;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(RequestResult<T> result) { value = result.value; events.add("success"); }
        @Override public void onError(RequestError error) { events.add("error " + error.code); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onFinish() { events.add("finish"); }
        /**
         * Only the latest pair is kept, so after a download these hold the final progress values.
         */
        @Override public void onProgress(long current, long total) { this.current = current; this.total = total; }

        public boolean finished() { return events.contains("finish"); }
    }
}

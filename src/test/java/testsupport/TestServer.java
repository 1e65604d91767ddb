/*
 * Copies stubs/server-data into target/stub-data, then starts a StubServer on the port of the
 * app.server system property. Files.walk lists directories before their contents, so each target
 * folder exists before its files are copied. The stub.started property marks the start as done, so
 * later calls in the same JVM return at once; posts() then reads the log the server writes.
 */
package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubserver.StubServer;

/** Starts the stub server once per test JVM, on the port of app.server, over a fresh copy of stubs/server-data. */
public final class TestServer {
    public static final File DATA = new File("target/stub-data");

    public static synchronized void start() throws IOException {
        if (System.getProperty("stub.started") != null) {
            return;
        }
        Path from = new File("stubs/server-data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path to = DATA.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING overwrites files from an earlier run. Files that exist only
                    // in the copy are left in place.
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING, LinkOption.NOFOLLOW_LINKS);
                }
            }
        }
        // Deleted so posts() reports only this run's requests.
        new File(DATA, "posts.log").delete();
        new StubServer(DATA, URI.create(System.getProperty("app.server")).getPort());
        System.setProperty("stub.started", "true");
    }

    /** What the server recorded of the posts to a path, one line each. */
    public static String posts() throws IOException {
        File log = new File(DATA, "posts.log");
        // Before any post, the result is an empty string.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }
}

// Stand-in for the app's remote servers (app list, update, registration, feedback, images list and
// images, sticker and font packs): one small HTTP server over a data folder.
//   GET /a/b.php?k=V  lists the folder <data>/a/V as {"files":[{"filename":..}]}, or sends the file <data>/a/V
//   GET /a/b.zip      sends the folder <data>/a/b zipped (entries b/...), else the file itself
//   GET /a/b          sends the file <data>/a/b
//   POST /a/b         appends "/a/b <body>" to <data>/posts.log and answers "1"
// Run: java stubserver.StubServer <data folder> [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private final HttpServer server;
    private final File data;

    public StubServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (FileWriter log = new FileWriter(new File(data, "posts.log"), true)) {
                log.write(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + "\n");
            }
            body = "1".getBytes();
        } else {
            File file = new File(data, path);
            if (query != null && query.contains("=")) {
                file = new File(file.getParentFile(), URLDecoder.decode(query.substring(query.lastIndexOf('=') + 1), "UTF-8"));
            }
            File folder = new File(data, path.replaceAll("\\.zip$", ""));
            if (path.endsWith(".zip") && folder.isDirectory()) {
                body = zip(folder);
            } else if (file.isDirectory() && query != null) {
                StringBuilder json = new StringBuilder("{\"files\":[");
                String[] names = file.list();
                java.util.Arrays.sort(names);
                for (String name : names) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"filename\":\"").append(name).append("\"}");
                }
                body = json.append("]}").toString().getBytes("UTF-8");
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}

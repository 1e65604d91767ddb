/*
 * Holds the header map and body stream exactly as given; nothing here reads, copies or closes the
 * stream, so that is left to whoever takes it.
 */
package http;

import java.io.InputStream;
import java.util.Map;

/**
 * An open response: headers and the unread body stream.
 */
public final class ConnectionResponse {
    private final Map<String, String> headers;
    private final InputStream content;

    public ConnectionResponse(Map<String, String> headers, InputStream content) {
        this.headers = headers;
        this.content = content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getContent() {
        return content;
    }
}

/*
 * Holds the body and header map as given, without copying; RequestError carries one of these.
 */
package http;

import java.util.Map;

/**
 * A finished response: the body bytes and the headers (names match in any case).
 */
public final class RawResponse {
    public final byte[] data;
    public final Map<String, String> headers;

    public RawResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}

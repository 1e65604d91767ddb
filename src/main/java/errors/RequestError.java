/*
 * An exception carrying a numeric error code and any response that came with it; its message
 * states only the code.
 */
package errors;

import http.RawResponse;

/**
 * Codes: -2 cancelled, 1 connection failed or HTTP error status, 4 download file unusable,
 * 8 reply could not be parsed. The response is null when none came.
 */
public class RequestError extends Exception {
    public final int code;
    public final RawResponse response;

    public RequestError(int code, RawResponse response) {
        super("Request error " + code);
        this.code = code;
        this.response = response;
    }
}

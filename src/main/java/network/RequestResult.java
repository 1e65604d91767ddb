/*
 * Holds either a parsed value with its raw response or an error. The private constructor makes the
 * two factories the only way in, and ResponseDelivery treats a null error as success.
 */
package network;

import errors.RequestError;
import http.RawResponse;

public final class RequestResult<T> {
    public final T value;
    public final RawResponse response;
    public final RequestError error;

    private RequestResult(T value, RawResponse response, RequestError error) {
        this.value = value;
        this.response = response;
        this.error = error;
    }

    public static <T> RequestResult<T> success(T value, RawResponse response) {
        return new RequestResult<>(value, response, null);
    }

    public static <T> RequestResult<T> failure(RequestError error) {
        return new RequestResult<>(null, error.response, error);
    }
}

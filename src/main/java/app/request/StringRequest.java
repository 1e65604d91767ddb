/*
 * Decodes the response bytes as text using the charset from the headers, and returns the string
 * unparsed. The request body is sent UTF-8 encoded, or omitted when null.
 */
package app.request;

import errors.RequestError;
import http.RawResponse;

import java.io.UnsupportedEncodingException;

import network.BaseRequest;
import network.RequestListener;
import network.RequestResult;
import parse.HeaderParser;
import utils.Logger;

public class StringRequest
        extends BaseRequest<String> {
    private static final String TAG = StringRequest.class.getSimpleName();
    private String body;

    public StringRequest(int method, String url, String body, RequestListener<String> listener) {
        super(method, url, listener);
        this.body = body;
    }

    @Override
    protected final RequestResult<String> parseResponse(RawResponse response) {
        try {
            String text = new String(response.data, HeaderParser.parseCharset(response.headers));
            return RequestResult.success(text, response);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.error(TAG, unsupportedEncodingException.getMessage());
            // Only an unsupported charset name fails here, and it is reported as RequestError 8
            // with the response attached.
            return RequestResult.failure(
                    new RequestError(8, response));
        }
    }

    @Override
    public final byte[] getBody() {
        try {
            return this.body == null ? null : this.body.getBytes("utf-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // UTF-8 is a charset every Java platform must support, so this branch should not run
            // in practice.
            return null;
        }
    }
}

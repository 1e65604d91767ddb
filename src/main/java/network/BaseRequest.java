/*
 * Base for requests that RequestQueue runs on a worker thread. It keeps the method index and url,
 * supplies an optional body and reads the raw reply bytes, and it leaves turning them into a
 * result to the subclass's parseResponse. With a null listener no events are delivered.
 */
package network;

import errors.RequestError;
import http.ConnectionResponse;
import http.RawResponse;
import parse.HeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A request run by RequestQueue. Methods: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public abstract class BaseRequest<T> {
    final int method;
    final String url;
    RequestListener<T> listener;
    /**
     * Volatile so that a write from one thread is seen by the others.
     */
    private volatile boolean canceled;

    public BaseRequest(int method, String url) {
        this(method, url, null);
    }

    public BaseRequest(int method, String url, RequestListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setListener(RequestListener<T> listener) {
        this.listener = listener;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    public byte[] getBody() {
        // Null means no body; RequestQueue then opens no output stream.
        return null;
    }

    protected abstract RequestResult<T> parseResponse(RawResponse response);

    /**
     * Reads the whole body, unzipping it when the response is gzipped.
     */
    public byte[] handleResponse(ConnectionResponse response, ResponseDelivery delivery) throws IOException {
        InputStream in = response.getContent();
        if (HeaderParser.isGzipped(response.getHeaders())) {
            in = new GZIPInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read to its end in 4 KB steps and held entirely in memory.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing the gzip wrapper also closes the connection stream under it.
            in.close();
        }
    }

    /**
     * 1 marks a download, which runs apart from other requests.
     */
    public int getRequestType() {
        // RequestQueue sends type 1 to its two-thread download pool and every other type to the
        // four-thread pool.
        return 0;
    }
}

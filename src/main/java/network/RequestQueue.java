/*
 * Runs each request on a worker thread. It posts onStart, sends the request, reads the headers and
 * body, lets the request parse them and posts the result to the main thread. Any exception along
 * the way becomes a failure result, so every request that starts ends with onSuccess or onError
 * followed by onFinish.
 */
package network;

import errors.RequestError;
import http.ConnectionResponse;
import http.RawResponse;
import utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on background threads; downloads have threads of their own.
 */
public final class RequestQueue {
    private static final String TAG = "RequestQueue";
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    /**
     * The threads are daemons, all named by TAG, so they do not keep the process alive.
     */
    private static final ExecutorService REQUESTS = Executors.newFixedThreadPool(4, RequestQueue::newThread);
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2, RequestQueue::newThread);

    private RequestQueue() {
    }

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    }

    public static <T> void add(BaseRequest<T> request) {
        // Each request gets a fresh delivery with its own main-looper Handler.
        ResponseDelivery delivery = new ResponseDelivery();
        (request.getRequestType() == 1 ? DOWNLOADS : REQUESTS).execute(() -> run(request, delivery));
    }

    private static <T> void run(BaseRequest<T> request, ResponseDelivery delivery) {
        delivery.postStart(request);
        RequestResult<T> result;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // A method index outside 0..3 throws here and ends as a failure result.
            connection.setRequestMethod(METHODS[request.method]);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The body is written before getHeaderFields below, which waits for the reply.
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Case-insensitive keys let HeaderParser find Content-Encoding or Content-Type in any
            // case. Only the first value of a repeated header is kept, and the null key of the
            // status line is skipped.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // getInputStream throws for an HTTP error status.
            byte[] data = request.handleResponse(new ConnectionResponse(headers, connection.getInputStream()), delivery);
            result = request.parseResponse(new RawResponse(data, headers));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            // The exception itself is only logged; listeners get a new RequestError, not its
            // message.
            result = RequestResult.failure(new RequestError(1, null));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        delivery.postResult(request, result);
    }
}

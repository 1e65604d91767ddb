/*
 * Wraps a call in a StringRequest on the shared RequestQueue and relays its outcome to a
 * StringCallback: the parsed value on success, the error's message on failure, both on the main
 * thread.
 */
package net;

import android.content.Context;

import app.request.StringRequest;
import callback.StringCallback;
import errors.RequestError;
import network.RequestCallback;
import network.RequestQueue;
import network.RequestResult;

/**
 * Sends a StringRequest and reports the reply text or the error message on the main thread.
 */
public final class RequestSender {
    public RequestSender(Context context) {
        // The shared RequestQueue needs no context.
    }

    public void send(int method, String url, String body, final StringCallback callback) {
        RequestQueue.add(new StringRequest(method, url, body, new RequestCallback<String>() {
            @Override
            public void onSuccess(RequestResult<String> result) {
                // Only the parsed value is passed on; headers and the raw response stay behind.
                callback.onSuccess(result.value);
            }

            @Override
            public void onError(RequestError error) {
                callback.onFailure(error.getMessage());
            }
        }));
    }
}

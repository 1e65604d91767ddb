/*
 * Lets a caller override only the events it needs, as RequestSender does with onSuccess and
 * onError; every other call does nothing.
 */
package network;

import errors.RequestError;

/**
 * A listener that ignores every call it does not override.
 */
public class RequestCallback<T> implements RequestListener<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(RequestResult<T> result) {
    }

    @Override
    public void onError(RequestError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(long current, long total) {
    }
}

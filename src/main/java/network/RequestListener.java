/*
 * The events of one request, sent by ResponseDelivery: onStart first, then onSuccess or onError,
 * then onFinish.
 */
package network;

import errors.RequestError;

/**
 * Called on the main thread.
 */
public interface RequestListener<T> {
    void onStart();

    void onSuccess(RequestResult<T> result);

    void onError(RequestError error);

    void onCancel();

    void onFinish();

    void onProgress(long current, long total);
}

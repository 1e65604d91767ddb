/*
 * Posts each event of a request to a main-looper Handler as a Runnable, in the order the worker
 * calls it.
 */
package network;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a request's events to its listener on the main thread.
 */
public final class ResponseDelivery {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void post(BaseRequest<?> request, Runnable runnable) {
        // With no listener nothing is posted; each Runnable reads request.listener again when it
        // runs on the main thread.
        if (request.listener != null) {
            handler.post(runnable);
        }
    }

    void postStart(BaseRequest<?> request) {
        post(request, () -> request.listener.onStart());
    }

    public void postProgress(BaseRequest<?> request, long total, long current) {
        // Takes total before current but hands them on as current, total.
        post(request, () -> request.listener.onProgress(current, total));
    }

    public void postCanceled(BaseRequest<?> request) {
        post(request, () -> request.listener.onCancel());
    }

    <T> void postResult(BaseRequest<T> request, RequestResult<T> result) {
        post(request, () -> {
            if (result.error == null) {
                request.listener.onSuccess(result);
            } else {
                request.listener.onError(result.error);
            }
            // onFinish follows either outcome.
            request.listener.onFinish();
        });
    }
}

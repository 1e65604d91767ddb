package app.request;

import errors.RequestError;
import network.RequestCallback;
import network.RequestResult;

/**
 * Forwards callbacks to the task's listener. After onCancel, any later error, success or finish is
 * dropped, while start and progress are still forwarded.
 */
final class RequestListenerProxy extends RequestCallback<Void> {
    boolean finished;
    final DownloadDispatcher.DownloadTask wrapper;

    RequestListenerProxy(DownloadDispatcher.DownloadTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(RequestError error) {
        if (!this.finished) {
            this.wrapper.listener.onError(error);
        }
    }

    @Override
    public final void onStart() {
        this.wrapper.listener.onStart();
    }

    @Override
    public final void onCancel() {
        this.wrapper.listener.onCancel();
        this.finished = true;
    }

    @Override
    public final void onFinish() {
        if (!this.finished) {
            // Only a run that was not cancelled sets state 3 and is handed to
            // DownloadDispatcher.restart.
            this.wrapper.state = 3;
            this.wrapper.listener.onFinish();
            DownloadDispatcher.restart(this.wrapper.dispatcher, this.wrapper);
        }
    }

    @Override
    public final void onSuccess(RequestResult result) {
        if (!this.finished) {
            this.wrapper.listener.onSuccess(result);
        }
    }

    @Override
    public final void onProgress(long current, long total) {
        this.wrapper.listener.onProgress(current, total);
    }
}

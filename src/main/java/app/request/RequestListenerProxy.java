/*
 * Forwards request callbacks to a download task's listener. onCancel sets finished, and from then
 * on error, success and finish callbacks are dropped, while start and progress still pass through.
 * A finish that is not preceded by a cancel sets the task state to 3 and then calls
 * DownloadDispatcher.restart.
 */
package app.request;

import errors.RequestError;
import network.RequestCallback;
import network.RequestResult;

final class RequestListenerProxy extends RequestCallback<Void> {
    /**
     * Set only by onCancel in this class, and never reset.
     */
    boolean finished;
    final DownloadDispatcher.DownloadTask task;

    RequestListenerProxy(DownloadDispatcher.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onError(RequestError error) {
        if (!this.finished) {
            this.task.listener.onError(error);
        }
    }

    @Override
    public final void onStart() {
        this.task.listener.onStart();
    }

    @Override
    public final void onCancel() {
        this.task.listener.onCancel();
        this.finished = true;
    }

    @Override
    public final void onFinish() {
        if (!this.finished) {
            this.task.state = 3;
            this.task.listener.onFinish();
            DownloadDispatcher.restart(this.task.dispatcher, this.task);
        }
    }

    @Override
    public final void onSuccess(RequestResult<Void> result) {
        if (!this.finished) {
            this.task.listener.onSuccess(result);
        }
    }

    @Override
    public final void onProgress(long current, long total) {
        this.task.listener.onProgress(current, total);
    }
}

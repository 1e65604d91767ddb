/*
 * Queues file downloads and limits how many run at once. add puts a task on the waiting list.
 * While slots are free, startNext moves tasks into running, hooks each request to a
 * RequestListenerProxy and hands it to RequestQueue. cancel and restart free a slot and fill it at
 * once.
 */
package app.request;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import network.RequestListener;
import network.RequestQueue;

/**
 * Runs file downloads, at most maxRunning at a time; a finished or cancelled task makes room for
 * the next waiting one. Use it from the main thread.
 */
public final class DownloadDispatcher {
    private final int maxRunning;
    private final LinkedList<DownloadTask> waiting = new LinkedList<>();
    private final List<DownloadTask> running = new ArrayList<>();

    public DownloadDispatcher(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    /**
     * With maxRunning 2 and three adds, the first two start at once and the third waits for a
     * slot.
     */
    public DownloadTask add(File file, String url, RequestListener<Void> listener) {
        DownloadTask task = new DownloadTask(this, new FileDownloadRequest(file, url), listener);
        waiting.add(task);
        startNext();
        return task;
    }

    /**
     * Both waiting and running tasks have their request cancelled. A waiting task is just dropped
     * from the queue, while a running one also frees its slot for the next task.
     */
    public void cancel(DownloadTask task) {
        task.state = 2;
        waiting.remove(task);
        task.request.cancel();
        if (running.remove(task)) {
            startNext();
        }
    }

    /**
     * This method is static and package-private. It takes the task out of running without changing
     * its state, then starts the next waiting task.
     */
    static void restart(DownloadDispatcher dispatcher, DownloadTask task) {
        dispatcher.running.remove(task);
        dispatcher.startNext();
    }

    private void startNext() {
        while (running.size() < maxRunning && !waiting.isEmpty()) {
            DownloadTask task = waiting.poll();
            task.state = 1;
            running.add(task);
            // The proxy is attached before the request is queued, so no callback can arrive
            // unwrapped.
            task.request.setListener(new RequestListenerProxy(task));
            RequestQueue.add(task.request);
        }
    }

    /**
     * state: 0 waiting, 1 running, 2 cancelled, 3 done.
     */
    public static final class DownloadTask {
        final DownloadDispatcher dispatcher;
        final FileDownloadRequest request;
        final RequestListener<Void> listener;
        int state;

        DownloadTask(DownloadDispatcher dispatcher, FileDownloadRequest request, RequestListener<Void> listener) {
            this.dispatcher = dispatcher;
            this.request = request;
            this.listener = listener;
        }
    }
}

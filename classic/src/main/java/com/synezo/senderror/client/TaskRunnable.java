/*
 * Worker-thread body of a BackgroundTask: runs doInBackground, stores the result, clears the held
 * thread, then queues the start callback with SwingUtilities.invokeLater.
 */
package com.synezo.senderror.client;

import javax.swing.SwingUtilities;

class TaskRunnable implements Runnable {
    final BackgroundTask task;
    private final Runnable callback;

    TaskRunnable(BackgroundTask task, Runnable callback) {
        this.task = task;
        this.callback = callback;
    }

    public void run() {
        try {
            Object result = task.doInBackground();
            BackgroundTask.storeResult(task, result);
        } finally {
            // Clearing in finally lets awaitResult stop waiting even if doInBackground throws,
            // though the callback is then never queued.
            BackgroundTask.getThreadHolder(task).clearThread();
        }

        SwingUtilities.invokeLater(callback);
    }
}

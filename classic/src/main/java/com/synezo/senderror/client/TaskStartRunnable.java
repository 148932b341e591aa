/*
 * Event-thread callback that forwards to the task's onStart.
 */
package com.synezo.senderror.client;

class TaskStartRunnable implements Runnable {
    final BackgroundTask task;

    TaskStartRunnable(BackgroundTask task) {
        this.task = task;
    }

    public void run() {
        task.onStart();
    }
}

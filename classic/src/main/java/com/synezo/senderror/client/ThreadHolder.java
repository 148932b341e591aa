/*
 * Synchronized holder for a task's worker thread; null means finished or cancelled, which execute
 * and awaitResult check.
 */
package com.synezo.senderror.client;

class ThreadHolder {
    private Thread thread;

    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        this.thread = null;
    }
}

package com.synezo.senderror.client;

/**
 * Generic mechanism for running long running operations on a background thread.
 */
public abstract class BackgroundTask {
    private Object result;
    private Thread thread;
    private ThreadHolder threadHolder;

    protected synchronized Object getResult() {
        return result;
    }

    private synchronized void setResult(Object result) {
        this.result = result;
    }

    /**
     * Callback ejecutada en el thread de trabajo.
     *
     */
    public abstract Object doInBackground();

    /**
     * Callback ejecutada en el event-thread después de terminar el doInBackground
     *
     */
    public void onStart() {
    }

    /**
     * Cancela la ejecución actual
     */
    public void cancel() {
        // Cancelling only interrupts the thread, so doInBackground must check for interruption
        // itself. Clearing the holder turns a later execute into a no-op and makes awaitResult
        // return the current result at once.
        Thread t = threadHolder.getThread();
        if (t != null)
            t.interrupt();
        threadHolder.clearThread();
    }

    /**
     * @return Devuelve el result de la ejecución
     * <p/>
     * Esperar explicitamente por el result en un UI thread no es recomendable ya que bloquea el GUI.
     * Usar solo si se esta absolutamente seguro!!
     */
    public Object awaitResult() {
        // The holder is re-read on every pass because the worker's finally block or cancel can
        // clear it. If the wait is interrupted, the interrupt flag is restored and null is
        // returned.
        while (true) {
            Thread t = threadHolder.getThread();
            if (t == null)
                return getResult();
            try {
                t.join();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /**
     * The thread is created here but only started by execute. onStart is handed to the worker,
     * which posts it after doInBackground ends.
     */
    public BackgroundTask() {
        Runnable event = new TaskStartRunnable(this);
        Runnable background = new TaskRunnable(this, event);
        Thread t = new Thread(background);
        threadHolder = new ThreadHolder(t);
    }

    /**
     * Inicia la ejecucion
     */
    public void execute() {
        // Calling execute a second time while the thread is still held makes Thread.start throw
        // IllegalThreadStateException.
        Thread t = threadHolder.getThread();
        if (t != null) {
            t.start();
        }
    }

    static ThreadHolder getThreadHolder(BackgroundTask task) {
        return task.threadHolder;
    }

    static void storeResult(BackgroundTask task, Object result) {
        task.setResult(result);
    }
}

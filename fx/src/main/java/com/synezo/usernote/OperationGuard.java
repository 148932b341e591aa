package com.synezo.usernote;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one update operation (a check or an installation) run at a time: begin waits until no
 * other thread holds the guard, end releases it.
 */
public class OperationGuard {

    private static final ReentrantLock LOCK = new ReentrantLock(true);

    private OperationGuard() {
    }

    public static void begin() {
        LOCK.lock();
    }

    /**
     * Releases the guard when the calling thread holds it; otherwise does nothing.
     */
    public static void end() {
        if (LOCK.isHeldByCurrentThread()) {
            LOCK.unlock();
        }
    }
}

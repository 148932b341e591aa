package com.synezo.utils;

import com.synezo.utils.status.TaskStatus;

import java.util.concurrent.Callable;

/**
 * A task producing a {@link TaskStatus} that can be cancelled
 *
 */
@FunctionalInterface
public interface CancellableStatusTask extends Callable<TaskStatus> {
    /**
     * Narrows Callable.call so implementations throw no checked exceptions.
     */
    @Override
    public TaskStatus call();

    /**
     * @return true if this task can be cancelled, false otherwise
     */
    default boolean isCancellable() {
        // Not cancellable by default; implementations that return true are expected to override
        // onCancelled too.
        return false;
    }

    /**
     * Does nothing by default.
     */
    default void onCancelled() { 
    }
}

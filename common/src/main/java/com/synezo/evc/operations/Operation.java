package com.synezo.evc.operations;

import java.util.List;

public interface Operation {
    String getName();

    /**
     * Implementations that don't override this all share one priority value.
     */
    default int getPriority() {
        // default priority equals to 1
        return 1;
    }

    void execute(OperationExecutionType executionType, List<EvcBaseOperation> errors);

    /**
     * Whether the operation names the model elements it reads and changes (its source and target
     * models); a command lists its items only when all its operations do.
     */
    default boolean supportsItems() {
        return this instanceof EvcBaseOperation;
    }

    /**
     * Whether the operation is written to the program log when it runs without a metric.
     */
    default boolean isLoggable() {
        return false;
    }

    default String getLogMessage() {
        return getName();
    }

    /**
     * Whether the operation shows no tip after it runs; the tips go to the next operation of the
     * command.
     */
    default boolean skipsTips() {
        return false;
    }

    /**
     * Whether the last run of the operation succeeded.
     */
    default boolean isSuccessful() {
        return true;
    }

    /**
     * Asks the views to refresh as the operation is undone and redone (a base operation's undo and
     * redo entries); other operations keep no entries.
     */
    default void addNotification(Binding notification) {
        if (this instanceof EvcBaseOperation) {
            ((EvcBaseOperation) this).addUndoEntry(notification);
            ((EvcBaseOperation) this).addRedoEntry(notification);
        }
    }
}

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
}

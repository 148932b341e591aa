package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;

import java.util.List;

/**
 * Operation postprocess run after a change inside a master being edited: the master's size is
 * computed again from its children, leaving out those pinned to its end or centre and those sized
 * by percentage, which follow the master. Undo gives the master back its earlier size.
 */
public class MasterPinPostProcess implements Operation {

    public static final String ID = "MASTER_PIN_POSTPROCESS";

    private final CustomComponent master;
    private Size oldSize;
    private Size newSize;

    public MasterPinPostProcess(CustomComponent master) {
        this.master = master;
    }

    @Override
    public String getName() {
        return ID;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> errors) {
        if (executionType.equals(OperationExecutionType.UNDO)) {
            if (oldSize != null) {
                master.setSize(oldSize.width, oldSize.height);
            }
            return;
        }
        if (executionType.equals(OperationExecutionType.EXECUTE)) {
            oldSize = master.getCanvasSize();
            newSize = master.computeSizeExcludingPercentage();
        }
        if (newSize != null) {
            master.setSize(newSize.width, newSize.height);
        }
    }
}

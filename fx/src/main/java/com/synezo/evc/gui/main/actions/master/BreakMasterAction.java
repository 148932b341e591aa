/*
 * Builds one break operation for each master instance among the items and runs them together
 * through the command stack. Other items are ignored, and isAvailable enables the action only when
 * at least one master instance is present.
 */
package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.master.BreakMasterOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks the master instances among the items (the editor selection when none are given) into
 * plain elements, in one undoable command.
 */
public class BreakMasterAction extends ItemsAction {

    public BreakMasterAction() {
        super();
    }

    public BreakMasterAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();
        // Items that are not master instances are skipped.
        for (ModelElement item : getItems()) {
            if (item instanceof CustomComponentItem) {
                operations.add(new BreakMasterOperation((CustomComponentItem) item));
            }
        }
        // With nothing to break, no command is pushed and the run ends as CANCEL.
        if (operations.isEmpty()) {
            return ActionStatus.CANCEL;
        }
        // A single compound command means one undo restores every broken instance.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    @Override
    public boolean isAvailable() {
        // anyMatch stops at the first master instance, and the base class's own check must also
        // pass.
        return getItems().stream().anyMatch(item -> item instanceof CustomComponentItem) && super.isAvailable();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

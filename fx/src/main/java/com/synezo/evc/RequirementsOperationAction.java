/*
 * Turns requirement elements into requirement operations and runs them as one compound command on
 * the application command stack, so they can be undone together; queued pendingItems take
 * precedence over the current selection.
 */
package com.synezo.evc;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.BaseOperationAction;
import com.synezo.evc.gui.main.actions.EditorSelectionHelper;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.commentables.requirements.RequirementOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class RequirementsOperationAction extends BaseOperationAction implements EditorSelectionHelper {

    /**
     * Queued items that replace the selection in executeNow; the list is cleared only after
     * operations were executed.
     */
    private List<ModelElement> pendingItems = new ArrayList<>();

    @Override
    public ActionStatus executeNow() {
        List<ModelElement> widgets = getSelectedWidgets();
        List<Operation> operations = this.buildOperations(this.pendingItems.isEmpty() ? widgets : this.pendingItems);
        // When nothing matched, no command is pushed and pendingItems is kept, yet SUCCESS is
        // still returned.
        if (operations.size() > 0) {
            Application.instance.getCommandStack().execute(new CompoundCommand(operations));
            this.pendingItems.clear();
        }
        return ActionStatus.SUCCESS;
    }

    @Override
    protected List<Operation> buildOperations(List<ModelElement> itemList) {
        List<Operation> operations = new ArrayList<>();
        for (ModelElement temp : itemList) {
            // Any other element type is skipped, so three items holding one requirement yield one
            // operation.
            if (temp instanceof Requirement || temp instanceof Requirement2) {
                ModelElement item = temp;
                operations.add(new RequirementOperation(item));
            }
        }
        return operations;
    }
}

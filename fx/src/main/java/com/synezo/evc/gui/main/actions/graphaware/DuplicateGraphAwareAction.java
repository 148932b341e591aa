/*
 * Duplicates a single selected element. It picks a type-specific copy operation and runs it on the
 * application's command stack inside a CompoundCommand. If the element's type has no copy
 * operation, it returns CANCEL without touching the stack.
 */
package com.synezo.evc.gui.main.actions.graphaware;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.duplicate.DuplicateMasterOperation;
import com.synezo.evc.operations.gui.canvas.duplicate.DuplicateScenarioOperation;
import com.synezo.evc.operations.gui.canvas.duplicate.DuplicateScreenOperation;
import com.synezo.evc.operations.gui.canvas.duplicate.DuplicateTemplateOperation;
import com.synezo.evc.operations.gui.datamaster.DuplicateDataMasterOperation;
import com.synezo.evc.operations.gui.variables.CopyVariable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class DuplicateGraphAwareAction extends ItemsAction {

    public DuplicateGraphAwareAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        Operation operation = null;
        // An empty selection throws IndexOutOfBoundsException at get(0) before any type check.
        ModelElement item = items.get(0);  //Only the first selected item is duplicated
        // The first matching instanceof branch wins; an element that is none of these six types
        // leaves operation null.
        if (item instanceof ScreenAction) {
            operation = new DuplicateScreenOperation(item);
        } else if (item instanceof TemplateAction) {
            operation = new DuplicateTemplateOperation(item);
        } else if (item instanceof CustomComponent) {
            operation = new DuplicateMasterOperation(item);
        } else if (item instanceof Variable) {
            operation = new CopyVariable(item);
        } else if (item instanceof Scenario) {
            operation = new DuplicateScenarioOperation(item);
        } else if (item instanceof BusinessObject) {
            operation = new DuplicateDataMasterOperation(item);
        }

        if (operation != null) {
            // The returned ActionStatus comes straight from the command stack's execute call.
            return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        } else {
            // No command is executed in this branch, so the command stack is left as it was.
            return ActionStatus.CANCEL;
        }
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("DuplicateGraphAwareAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

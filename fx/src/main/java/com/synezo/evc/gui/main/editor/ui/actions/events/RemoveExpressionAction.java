/*
 * Removes one expression item from an event block as an undoable action. The constructor keeps the
 * first element of the given list, and run() executes a RemoveExpressionOperation for that item,
 * container and model, wrapped in a CompoundCommand, on the application's command stack.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.gui.events.RemoveExpressionOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class RemoveExpressionAction extends Action {

    //---------------------- FIELDS ----------------------//

    private ModelElement model;
    private EventBlock container;
    private AbstractExpressionItem expressionItem;

    //---------------------- CONSTRUCTOR ----------------------//

    public RemoveExpressionAction(ModelElement model, EventBlock container, List<Object> expresions) {
        this.container = container;
        this.model = model;
        // Only the first element is used, and it must be an AbstractExpressionItem; an empty list
        // throws IndexOutOfBoundsException here, and any further elements are ignored.
        this.expressionItem = (AbstractExpressionItem) expresions.get(0);
    }

    //---------------------- MAIN Operations ----------------------//

    @Override
    public ActionStatus run() {
        RemoveExpressionOperation operation = new RemoveExpressionOperation(model, container, expressionItem);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        // A null first element leaves the action unavailable.
        if (expressionItem == null) {
            return false;
        }
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

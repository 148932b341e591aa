/*
 * Wraps the pasting of clipboard items into an event case as an undoable editor action. The
 * constructor records the model, the target case and the items, and run() hands them to an
 * AddEventBlockOperation that is executed through the application's command stack inside a
 * CompoundCommand.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.AddEventBlockOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class AddEventActionsAction extends Action {

    //---------------------- FIELDS ----------------------//

    private ModelElement model;
    private EventCase eventCase;
    /**
     * Holds its own copy of the items passed in, so later changes to the caller's list do not
     * alter what run() pastes; it is also the list that isAvailable() tests.
     */
    private List<Object> clipboardItems = new ArrayList<>();

    //---------------------- CONSTRUCTOR ----------------------//

    public AddEventActionsAction(ModelElement model, EventCase eventCase, List<Object> items) {
        this.eventCase = eventCase;
        this.model = model;
        this.clipboardItems.addAll(items);
    }

    //---------------------- MAIN Operations ----------------------//

    @Override
    public ActionStatus run() {
        AddEventBlockOperation operation = new AddEventBlockOperation(model, eventCase, this.clipboardItems);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        // With nothing to paste, the action is offered as unavailable.
        if (clipboardItems.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

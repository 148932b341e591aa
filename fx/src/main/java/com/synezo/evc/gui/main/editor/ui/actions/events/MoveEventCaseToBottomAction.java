/*
 * Sends one event case to the end of its case list as an undoable action, executing a
 * MoveCaseToEndCommand wrapped in a CompoundCommand on the application's command stack.
 * isAvailable() looks up the case's list to check that the case is not already last.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.MoveCaseToEndCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class MoveEventCaseToBottomAction extends Action {

    private ModelElement model;
    private EventCase eventCase;

    public MoveEventCaseToBottomAction(ModelElement model, EventCase eventCase) {
        this.model = model;
        this.eventCase = eventCase;
    }

    @Override
    public ActionStatus run() {
        MoveCaseToEndCommand operation = new MoveCaseToEndCommand(model, eventCase);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        // Without a case there is nothing to move.
        if (eventCase == null) {
            return false;
        }

        List<EventCase> eventCases = eventCase.getCaseList().getCases();

        if (eventCases.isEmpty()) {
            return false;
        }

        // The case is already at the bottom: with four cases, the case at index 3 (size minus one)
        // is not offered the move.
        if (eventCases.indexOf(eventCase) == eventCases.size() - 1) {
            return false;
        }
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}

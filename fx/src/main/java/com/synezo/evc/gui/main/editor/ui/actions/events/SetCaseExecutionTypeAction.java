package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.ChangeCaseExecutionTypeOperation;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Sets how a case executes (serial, parallel or timed) through the command stack, so the change
 * can be undone. A timed execution takes its wait time from the operation's DELAY parameter.
 */
public class SetCaseExecutionTypeAction extends Action {

    private EventCase eventCase;
    private EventExecutionType executionType;

    public SetCaseExecutionTypeAction(EventCase eventCase, EventExecutionType executionType) {
        this.eventCase = eventCase;
        this.executionType = executionType;
    }

    @Override
    public ActionStatus run() {
        ChangeCaseExecutionTypeOperation operation = new ChangeCaseExecutionTypeOperation(eventCase, executionType);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}

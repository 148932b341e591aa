package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.events.RemoveEventsOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes every event of the items (the editor selection when none are given), one
 * RemoveEventsOperation per item that has event cases, in one undoable command.
 */
public class RemoveEventsAction extends ItemsAction {

    public RemoveEventsAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();
        for (ModelElement item : getItems()) {
            if (hasEventCases(item)) {
                operations.add(new RemoveEventsOperation(item));
            }
        }
        if (operations.isEmpty()) {
            return ActionStatus.CANCEL;
        }
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    @Override
    public boolean isAvailable() {
        return getItems().stream().anyMatch(RemoveEventsAction::hasEventCases) && super.isAvailable();
    }

    /**
     * RemoveEventsOperation records the first case it removes, so only items with a case are
     * handed to it.
     */
    private static boolean hasEventCases(ModelElement item) {
        return item.getEvents() != null && !item.getEvents().getCases().isEmpty();
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("RemoveEventsAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

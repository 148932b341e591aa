package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.SetEventCaseKeysOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Sets the key combination a key-press case of the element waits for (the key code and the
 * modifier flags) through the command stack, so the change can be undone.
 */
public class SetCaseConditionsAction extends Action {

    private ModelElement element;
    private EventCase eventCase;
    private Pair<Integer, List<Boolean>> keys;

    public SetCaseConditionsAction(ModelElement element, EventCase eventCase, Pair<Integer, List<Boolean>> keys) {
        this.element = element;
        this.eventCase = eventCase;
        this.keys = keys;
    }

    @Override
    public ActionStatus run() {
        SetEventCaseKeysOperation operation = new SetEventCaseKeysOperation(element, eventCase, keys);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

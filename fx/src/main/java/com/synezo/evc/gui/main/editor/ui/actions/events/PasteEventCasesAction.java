/*
 * Pastes copied event cases into an event-type container as an undoable action. The constructor
 * casts each item to EventCase, and run() re-checks isAvailable() before executing a
 * ChangeEventCasesOperation wrapped in a CompoundCommand on the application's command stack; when
 * the check fails, run() returns CANCEL instead of touching the stack.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.operations.gui.events.ChangeEventCasesOperation;
import com.synezo.siteXmlDef.Igu.model.Crop;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class PasteEventCasesAction extends Action {

    //---------------------- FIELDS ----------------------//

    public final static String ID = "com.synezo.evc.igu.actions.events.PasteEventCaseAction";
    private ModelElement model;
    private List<EventCase> eventCases = new ArrayList<>();
    private EventTypeCases container;

    //---------------------- CONSTRUCTOR ----------------------//

    public PasteEventCasesAction(ModelElement model, EventTypeCases container, List<Object> eventCases) {
        this.container = container;
        this.model = model;
        // Each item must be an EventCase, otherwise the cast throws ClassCastException in the
        // constructor.
        for (Object eventCase : eventCases) {
            this.eventCases.add((EventCase) eventCase);
        }
    }

    //---------------------- MAIN Operations ----------------------//

    @Override
    public ActionStatus run() {
        // Calling isAvailable() here makes run() return CANCEL rather than execute the operation
        // on an empty list.
        if (isAvailable()) {
            ChangeEventCasesOperation operation = new ChangeEventCasesOperation(model, container, eventCases);
            return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        }
        return ActionStatus.CANCEL;
    }

    @Override
    public boolean isAvailable() {
        // An empty paste list disables the action; otherwise the method ends by returning true, so
        // one copied case is enough to make it available.
        if (eventCases.isEmpty()) {
            return false;
        }
        Object modelItem = null;
        if (model instanceof Crop) {
            ((Crop) model).getContent().getRoot();
        } else {
            Application.instance.getEditorManager().getViewer().getAdapter(CanvasModel.class).getCanvas().getRootContainer();
        }
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}

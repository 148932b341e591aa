/*
 * Adds to a chosen graphical item's page-load event a new case whose single action sets that
 * item's value from this Variable. Undo and redo then switch that same action off and on. The
 * operation's own model is the Variable, and the destination item is read from the dialog
 * parameter during doOperation. That item is stored in target, which undo, redo and the selection
 * methods all use. This means doOperation must run before any of them. Property-change records on
 * the target and its project let listeners refresh and open the event tab.
 */
package com.synezo.evc.operations.variables;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class MoveVariableToIItemOperation extends Operation {

    Variable variable;
    /**
     * Null until doOperation runs; after that it is the destination chosen in the dialog, not the
     * Variable given to the constructor.
     */
    AbstractModel target;
    EventAction eventAction;
    EventCase eventCase;

    public MoveVariableToIItemOperation(AbstractModel target) {
        super(target);
        variable = (Variable) target;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        // One visible parameter typed as GraphicalLook; its value becomes the target.
        addParameter(parameters, "", GraphicalLook.class,
                "", true, false);

        return parameters;
    }

    private void addParameter(List<OperationParameter> parameters, String name,
            Class type, Object value, boolean visible,
            boolean enabled) {
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(type);
        param.setValue(value);
        param.setVisible(visible);
        param.setEnabled(enabled);
        parameters.add(param);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        OperationParameter destinationO = parameters.get(0);
        target = (AbstractModel) destinationO.getValue();

        // The project is resolved before the event-firer check, so the focus record is added even
        // when no case is built.
        EVCProjectModel project = Utils.getProjectFromGraphicalLook((GraphicalLook) target);

        if (target.isEventFirer()) {
            // on page load, set the target's value from the variable
            VariableExpressionValue value = new VariableExpressionValue(null, variable);
            eventAction = new SetValueElementActionEvent(target, value);
            Event ev = target.getEventFirer().getEvent(EventType.ON_PAGE_LOAD);
            eventCase = new EventCase();
            ((EventCaseBlock) eventCase.getBlocks().get(0)).addEventElement(eventAction);
            ev.addCase(eventCase);
            // As in the reverse operation, the count after adding is appended. For example, a
            // second case gets "2" at the end of its description.
            eventCase.setDescription(eventCase.getDescription() + ev.getCases().size());
        }

        addRedoProperty(new PropertyChangeRecord(target, "_name"));
        addRedoProperty(new PropertyChangeRecord(project, "focus_event_tab"));
        addRedoProperty(new PropertyChangeRecord(target, "newCase",
                null, eventCase));

        return 0;
    }

    @Override
    public int undo() {
        Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("focus_event_tab", null, null);

        // Null when doOperation built no case; eventAction is likewise only set when the target is
        // an event firer.
        Event upperEvent = eventCase != null ? eventCase.getParentEvent() : null;
        if (target.isEventFirer()) {
            eventAction.remove();
        }

        addUndoProperty(new PropertyChangeRecord(target, "_name"));
        addUndoProperty(new PropertyChangeRecord(target, "removeCase",
                eventCase, upperEvent));

        return 0;
    }

    @Override
    public int redo() {
        // Here the project is found by casting the target to IItem, while undo goes through
        // GraphicalLook. The chosen target therefore has to satisfy both casts.
        Utils.getProject((IItem) target).firePropertyChange("focus_event_tab", null, null);

        if (target.isEventFirer()) {
            eventAction.restore();
        }

        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // The destination item, not the Variable, is handed back for selection.
        models.add(target);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // Undo selects the same item as doOperation and redo.
        return getSelectionModels();
    }

    @Override
    public boolean canRedo() {
        return true;
    }
}

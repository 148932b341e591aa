/*
 * Adds to an item's page-unload event a new case whose single action sets a chosen Variable from
 * the item's value. Undo and redo then switch that same action off and on. doOperation must run
 * first, because it creates the action and case that undo and redo later reuse through fields.
 * Each step also posts property-change records on the model and its project ("_name",
 * "focus_event_tab", "newCase" or "removeCase") so listeners can refresh and show the event tab.
 * When the model is not an event firer, no case is built and the records carry a null case.
 */
package com.synezo.evc.operations.variables;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class MoveIItemToVariableOperation extends Operation {

    /**
     * The operation target viewed as a holder of expression properties; its value property is the
     * source of the stored value.
     */
    PropertyHolder item;
    EventAction eventAction;
    EventCase eventCase;

    public MoveIItemToVariableOperation(AbstractModel target) {
        super(target);
        item = (PropertyHolder) target;
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        // One visible parameter typed as Variable, with an empty name and value; doOperation reads
        // the chosen Variable back from its value.
        addParameter(parameters, "", Variable.class,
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

        if (model.isEventFirer()) {
            Variable var = (Variable) destinationO.getValue();

            // Category items expose their selection through SELECTED_VALUE, so they use that
            // property instead of VALUE.
            ExpressionProperty mp = item.getProperty(MutablePropertyType.VALUE);

            if (item instanceof CategoryItem) {
                mp = ((CategoryItem) item).getProperty(MutablePropertyType.SELECTED_VALUE);
            }

            // on page unload, store the item's value into the variable
            MutableExpressionValue value = new MutableExpressionValue(null, mp);
            // The value wraps the property itself rather than its current content, so the variable
            // receives the item's value as it stands when the page unloads.
            eventAction = new SetValueElementActionEvent(var, value);
            Event ev = model.getEventFirer().getEvent(EventType.ON_PAGE_UNLOAD);
            eventCase = new EventCase();
            ((EventCaseBlock) eventCase.getBlocks().get(0)).addEventElement(eventAction);
            ev.addCase(eventCase);
            // The case description gets the event's case count appended after the case is added.
            // For example, if the event now has 3 cases, the description ends in "3".
            eventCase.setDescription(eventCase.getDescription() + ev.getCases().size());

        }

        addRedoProperty(new PropertyChangeRecord(model, "_name"));
        addRedoProperty(new PropertyChangeRecord(
                Utils.getProject((IItem) model), "focus_event_tab"));
        // Carries the new case (null if none was built) so listeners can show it.
        addRedoProperty(new PropertyChangeRecord(model, "newCase",
                null, eventCase));


        return 0;
    }

    @Override
    public int undo() {
        Utils.getProject((IItem) model).firePropertyChange(
                "focus_event_tab", null, null);

        // Null when doOperation built no case; it travels with the removeCase record.
        Event upperEvent = eventCase != null ? eventCase.getParentEvent() : null;
        if (model.isEventFirer()) {
            // eventAction exists only if doOperation ran on an event firer, so the same check
            // guards its use here and in redo.
            eventAction.remove();
        }

        addUndoProperty(new PropertyChangeRecord(model, "_name"));
        addUndoProperty(new PropertyChangeRecord(model, "removeCase",
                eventCase, upperEvent));

        return 0;
    }

    @Override
    public int redo() {
        Utils.getProject((IItem) model).firePropertyChange(
                "focus_event_tab", null, null);

        if (model.isEventFirer()) {
            eventAction.restore();
        }


        return 0;
    }

    @Override
    public boolean isAvailable() {

        // Not offered for an AttributeForm whose attribute belongs to the business object of its
        // enclosing GridView.
        if (model instanceof AttributeForm && ((AttributeForm) model).getObjectAttribute() != null) {
            // Looks for the nearest enclosing data view. The operation is refused when that view's
            // data master is the parent of the form's attribute.
            AbstractDataView dv = (AbstractDataView) Utils.returnItemByClass(model, AbstractDataView.class);
            if (dv != null && dv.getDataMaster().equals(((AttributeForm) model).getObjectAttribute().getParent())) {
                return false;
            }
        }
        // In every other case, availability falls back to the base rule.
        return super.isAvailable();
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }
}

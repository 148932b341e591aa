/*
 * Makes an input element write its value into a chosen variable when the page unloads, by adding a
 * new event case that holds one SetValueAction to the element's ON_PAGE_UNLOAD event. The variable
 * comes from the VARIABLE_TARGET setting. The value read is the element's VALUE property, or
 * SELECTED_VALUE for a SelectInput. doExecute builds the action and the case once; undo then
 * removes the action and redo restores it. Every step fires focus_event_tab on the element's
 * action type before changing anything, and execute and redo record the same pair of undo
 * bindings.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class MoveItemToVariable extends EvcBaseOperation implements IMetrizable
{
    private ModelVariable variable;
    /**
     * The action and the case built by doExecute; undo and redo work on these same objects.
     */
    private EventAction eventAction;
    private EventCase eventCase;

    public MoveItemToVariable(ModelElement target)
    {
        super(target);
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public boolean canExecute()
    {
        // A date input bound to an attribute owned by the data master of its enclosing data view
        // is refused; every other target only has to be editable.
        if (target instanceof InputDate && ((InputDate) target).getAttributeBinding() != null) {
            AbstractDataView folder = (AbstractDataView) ComponentUtils.findAncestorOfClass(target, AbstractDataView.class);
            if(folder != null && ((InputDate) target).getAttributeBinding().getOwner() == folder.getDataMaster()) {
                return false;
            }
        }
        // The cast assumes every target is a NamedComponent.
        return ((NamedComponent) target).isEditable();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        ((ActionComponent) target).getActionType().firePropertyChange("focus_event_tab", null, null);
        variable = getSettings().<ModelVariable>getTyped(ModelVariable.class, ParameterKeyType.VARIABLE_TARGET
            .name());
        PropertyHolder element = (PropertyHolder) target;
        // A select input keeps its value under SELECTED_VALUE, so that property replaces VALUE.
        ExpressionProperty value = element.getProperty(MutablePropertyType.VALUE);
        if (element instanceof SelectInput)
        {
            value = ((SelectInput) element).getProperty(MutablePropertyType.SELECTED_VALUE);
        }

        // The expression reads the chosen property of the element; its first argument is left
        // null.
        MutableExpressionValue expressionValue = new MutableExpressionValue(null, value);
        List<ModelElement> variables = new ArrayList<ModelElement>();
        variables.add(variable);
        // The action's target list holds only the chosen variable.
        eventAction = new SetValueAction(variables, expressionValue);
        EventTypeCases event = target.getEvents().getEventFor(EventType.ON_PAGE_UNLOAD);
        eventCase = new EventCase();
        // A fresh case is assumed to have at least one block, and the action goes into the first.
        EventBlock block = eventCase.getBlocks().get(0);

        block.addAction(eventAction);

        event.addCase(eventCase);
        // The order is offset by the case count after adding. For example, a base order of 0 with
        // two existing cases becomes 3.
        eventCase.setOrder(eventCase.getOrder() + event.getCases().size());
        addUndoEntry(new Binding(target, "_name"));
        addUndoEntry(new Binding(target, "newCase", null, eventCase));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        ((ActionComponent) target).getActionType().firePropertyChange("focus_event_tab", null, null);
        EventTypeCases event = eventCase.getCaseList();

        // The action is removed only while the target is editable, but the redo bindings are
        // recorded either way.
        if (((NamedComponent) target).isEditable())
        {
            eventAction.remove();
        }

        addRedoEntry(new Binding(target, "_name"));
        addRedoEntry(new Binding(target, "removeCase", eventCase, event));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        ((ActionComponent) target).getActionType().firePropertyChange("focus_event_tab", null, null);
        if (((NamedComponent) target).isEditable())
        {
            // Restores the same action object that undo removed.
            eventAction.restore();
        }

        addUndoEntry(new Binding(target, "_name"));
        addUndoEntry(new Binding(target, "newCase", null, eventCase));
        return TaskStatus.OK;
    }

    /**
     * The metric type and the action name identify this operation through IMetrizable.
     */
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.MOVE_ITEM_TO_VARIABLE;
    }

}

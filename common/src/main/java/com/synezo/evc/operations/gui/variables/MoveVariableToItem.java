/*
 * Mirrors MoveItemToVariable in the other direction: it makes an element take a variable's value
 * when the page loads. The operation's target is the variable, and the receiving element comes
 * from the TARGET setting. If that element is editable, doExecute adds a new event case to its
 * ON_PAGE_LOAD event holding one SetValueAction. That action sets the element from a
 * VariableExpressionValue of the variable. Undo removes that same action and redo restores it;
 * each first fires focus_event_tab on the project model and skips the model change when the
 * element is not editable.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class MoveVariableToItem extends EvcBaseOperation implements IMetrizable
{
    /**
     * The element that receives the value; set by doExecute and read by every later step.
     */
    private ModelElement targetElement;
    private EventAction eventAction;
    private EventCase eventCase;

    public MoveVariableToItem(ModelElement target)
    {
        super(target);
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public ModelVariable getTarget()
    {
        // Narrows the target to ModelVariable; any other target fails this cast.
        return (ModelVariable) super.getTarget();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        targetElement = getSettings().<ModelElement>getTyped(ModelElement.class, ParameterKeyType.TARGET.name());

        // For an element that is not editable, no action or case is built, so eventCase stays null
        // while the undo bindings below are still recorded.
        if(((NamedComponent) targetElement).isEditable()) {
            // The value expression reads the variable, and the action's target list holds only the
            // receiving element.
            VariableExpressionValue expressionValue = new VariableExpressionValue(null, getTarget());
            List<ModelElement> selectedVariables = new ArrayList<ModelElement>();
            selectedVariables.add(targetElement);
            eventAction = new SetValueAction(selectedVariables, expressionValue);
            EventTypeCases event = targetElement.getEvents().getEventFor(EventType.ON_PAGE_LOAD);
            eventCase = new EventCase();

            EventBlock block = eventCase.getBlocks().get(0);

            block.addAction(eventAction);

            event.addCase(eventCase);
            // The order is offset by the case count after adding, as in MoveItemToVariable; a base
            // order of 0 with one existing case becomes 2.
            eventCase.setOrder(eventCase.getOrder() + event.getCases().size());
        }

        addUndoEntry(new Binding(targetElement, "_name"));
        addUndoEntry(new Binding(targetElement, "newCase", null, eventCase));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab", null, null);
        // Editability is checked again at undo time, so redo bindings are recorded only when the
        // action is actually removed.
        if(((NamedComponent) targetElement).isEditable()) {
            EventTypeCases event = eventCase.getCaseList();
            eventAction.remove();
            addRedoEntry(new Binding(targetElement, "_name"));
            addRedoEntry(new Binding(targetElement, "removeCase", eventCase, event));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab", null, null);
        if(((NamedComponent) targetElement).isEditable()) {
            eventAction.restore();
        }

        addUndoEntry(new Binding(targetElement, "_name"));
        addUndoEntry(new Binding(targetElement, "newCase", null, eventCase));
        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels()
    {
        // Source and target models are both just the receiving element, returned in a new list on
        // each call.
        List<ModelElement> list = new ArrayList<ModelElement>();
        list.add(targetElement);
        return list;
    }

    @Override
    public List<ModelElement> getTargetModels()
    {
        return getSourceModels();
    }

    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.MOVE_VARIABLE_TO_ITEM;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        List<ModelElement> list = new ArrayList<ModelElement>();
        // Reads straight from the settings, so it works before doExecute has set targetElement.
        list.add(getSettings().<ModelElement>getTyped(ModelElement.class, ParameterKeyType.TARGET.name()));
        return list;

    }
}

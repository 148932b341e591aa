/*
 * Sets which logic rule a condition event case has selected, as an undoable operation. doExecute
 * saves the current selection, reads the new one from the SELECTED parameter when allowed, and
 * delegates to doRedo, and doUndo restores the saved rule. Both directions fire a layout event and
 * a targetModified event carrying the event case.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.businessLogic.LogicRule;
import com.synezo.evc.model.events.ConditionEventCase;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

/**
 * Operation to set the selected value for an event case that has a (Condition) rule as value.
 *
 */
public class SetCaseSelectedValueOperation extends EventOperation {

    private LogicRule oldValue;
    private LogicRule newValue;
    private EventCase eventCase;
    private boolean metric;

    /**
     * If isMetric is true, the selected value is not read from the parameters when executing.
     */
    public SetCaseSelectedValueOperation(ModelElement bo, EventCase action, boolean isMetric) {
        super(bo);
        this.eventCase = action;
        this.element = bo;
        this.metric = isMetric;
    }

    @Override
    public TaskStatus doExecute() {
        
        // The event case must be a ConditionEventCase; every method here casts it.
        oldValue = ((ConditionEventCase) eventCase).getSelectedValue();
        // When metric is true or SELECTED is absent, newValue keeps its current value, which is
        // null on a fresh operation, and doRedo stores that.
        if (!metric && parameters.getValue(ParameterKeyType.SELECTED.name()) != null) {
            newValue = (LogicRule) parameters.getValue(ParameterKeyType.SELECTED.name());
        }
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {
        
        ((ConditionEventCase) eventCase).setSelectedValue(oldValue);
        fireUndoChange(new ModelChangeEvent(element, "_layout"));
        fireUndoChange(new ModelChangeEvent(element, "targetModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {
        
        ((ConditionEventCase) eventCase).setSelectedValue(newValue);
        fireChange(new ModelChangeEvent(element, "_layout"));
        fireChange(new ModelChangeEvent(element, "targetModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    /**
     * @return true if the selected value is not read when executing
     */
    public boolean isMetric() {
        return metric;
    }

    @Override
    public OperationParameters createParameters() {
        // Starts from an empty parameter set instead of the base one and holds only the currently
        // selected rule under SELECTED, the key doExecute reads.
        OperationParameters opA = new OperationParameters();
        opA.putValue(ParameterKeyType.SELECTED.name(), ((ConditionEventCase) eventCase).getSelectedValue());
        return opA;
    }
}

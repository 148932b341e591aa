package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sets the target widget of an event case. The case must be a DropCase, otherwise the casts
 * throw ClassCastException.
 */
public class SetEventCaseTargetOperation extends EventOperation {

    private CanvasComponentModel oldTarget;
    private CanvasComponentModel newTarget;
    private EventCase eventCase;
    private boolean subEvent;

    public SetEventCaseTargetOperation(ModelElement bo, EventCase action) {
        super(bo);
        this.eventCase = action;
        this.element = bo;
        this.subEvent = false;
    }
    
    public SetEventCaseTargetOperation(ModelElement bo, EventCase action, boolean isSubEvent) {
        super(bo);
        this.eventCase = action;
        this.element = bo;
        this.subEvent = isSubEvent;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        
        oldTarget = ((DropCase) eventCase).getTarget();
        // The new target is taken only when this is not a sub-event and exactly one CanvasComponentModel is
        // selected. Otherwise newTarget stays null and redo clears the target.
        if (!subEvent && parameters.getValue(ParameterKeyType.SELECTED.name()) != null) {
            List<ModelElement> list = (List<ModelElement>) parameters.getValue(ParameterKeyType.SELECTED.name());
            if (list.size() == 1 && list.get(0) instanceof CanvasComponentModel) {
                newTarget = (CanvasComponentModel) list.get(0);
            }
        }
        
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        
        ((DropCase) eventCase).setTarget(newTarget);
        // The layout refresh is fired before targetModified, and undo fires them in the same
        // order.
        fireChange(new ModelChangeEvent(element, "_layout"));
        fireChange(new ModelChangeEvent(element, "targetModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ((DropCase) eventCase).setTarget(oldTarget);
        fireUndoChange(new ModelChangeEvent(element, "_layout"));
        fireUndoChange(new ModelChangeEvent(element, "targetModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    /**
     * @return true if the selected target is not read when executing
     */
    public boolean isSubEvent() {
        return subEvent;
    }
}

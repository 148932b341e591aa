/*
 * Moves the target element to a new position among its container's children, as an undoable
 * operation. doExecute must run first: it records the element's current index and reads the
 * destination from the INSERT_INDEX setting, then hands off to doRedo. doRedo reinserts the
 * element at the new index and doUndo reinserts it at the old one. Each queues
 * "children_order_change" bindings for the container, and also for its action type when that is a
 * ClippingMask. The container is always the target's getActionType, so the target must be an
 * ActionComponent.
 */
package com.synezo.evc.gef.viewers.layout.operations.model;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildrenOrderOperation extends SiteOperation {

    /**
     * Destination index, taken from the settings in doExecute; doRedo and doUndo use it without
     * reading the settings again.
     */
    private int newIndex;
    /**
     * Index the element held before the move, recorded once in doExecute so that undo can put it
     * back.
     */
    private int oldIndex;
    
    public ChildrenOrderOperation(ModelElement model) {
        super(model);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Read before any insertAt call, because the move changes the element's index.
        oldIndex = getContainer().indexOf((ActionComponent)getTarget());

        // The setting must be present and hold an Integer: the cast unboxes it, so a missing entry
        // fails with NullPointerException.
        newIndex = (int)getSettings().get(ParameterKeyType.INSERT_INDEX.name());
        
        return doRedo();
    }
    
    
    @Override
    public TaskStatus doRedo() throws ExecutionException {     
        // Equal indices leave the container untouched and queue no binding, but still report OK.
        if(newIndex != oldIndex) {
            getContainer().insertAt(newIndex, (ActionComponent)getTarget());
            
            // notify model update listeners
            addUndoEntry(new Binding(getContainer(), "children_order_change"));
            
            // A second event goes to the clipping mask holding the container, so listeners on that
            // model also see the reorder.
            if(getContainer().getActionType() instanceof ClippingMask) {
                addUndoEntry(new Binding(getContainer().getActionType(), "children_order_change"));
            }
            
        }  
        return  TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        if(newIndex != oldIndex) {
            // Example: an element moved from 2 to 0 goes back to 2 here.
            getContainer().insertAt(oldIndex, (ActionComponent)getTarget());

            // notify model update listeners
            addRedoEntry(new Binding(getContainer(), "children_order_change"));
            
            if(getContainer().getActionType() instanceof ClippingMask) {
                addRedoEntry(new Binding(getContainer().getActionType(), "children_order_change"));
            }
                    
        } 
        return  TaskStatus.OK;
    }
    
    public int getInsertIndex() {
        // Reads the setting afresh, so it can differ from newIndex if the settings change after
        // execution.
        return (int)getSettings().get(ParameterKeyType.INSERT_INDEX.name());
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // Adds the container to the list the superclass builds for the target.
        List<ModelElement> ret = super.getModelsToProcess();

        // The enclosing container is processed alongside the moved element.
        ret.add(getContainer());

        return ret;
    }

    private ComponentContainer getContainer() {
        return ((ActionComponent) getTarget()).getActionType();
    }

    public String getLabel() {
        return null;
    }



}

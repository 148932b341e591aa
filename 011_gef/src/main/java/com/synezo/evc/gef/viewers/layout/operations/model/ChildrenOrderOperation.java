package com.synezo.evc.gef.viewers.layout.operations.model;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ContainerElement;
import com.synezo.evc.operations.LayoutOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ChildrenAware;
import com.synezo.evc.operations.Redoable;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildrenOrderOperation extends LayoutOperation implements Redoable, ChildrenAware {

    private int newIndex;
    private int oldIndex;
    
    public ChildrenOrderOperation(ModelElement model) {
        super(model);
    }

    public TaskStatus execute() throws ExecutionException {
        // The position before the move is saved here so undo can put the element back. Redo reuses
        // it and does not read it again.
        oldIndex = getModel().getCanvas().indexOf((ActionComponent)getModel());

        // INSERT_INDEX must be present and hold an Integer. Unboxing a missing value throws
        // NullPointerException.
        newIndex = (int)getParameters().get(ParameterKeyType.INSERT_INDEX.name());
        
        return redo();
    }
    
    
    public TaskStatus redo() throws ExecutionException {     
        // When the two indexes are equal, nothing moves and no events are fired. The same check
        // guards undo.
        if(newIndex != oldIndex) {
            getModel().getCanvas().moveTo(newIndex, (ActionComponent)getModel());
            
            // notify model update listeners
            fireChange(new ModelChangeEvent(
                    getModel().getCanvas().getParentElement(), 
                    "children_order_change"));
            
            // A second event goes to the container model, so listeners on that model also see the
            // reorder.
            if(getModel().getCanvas().getParentElement() instanceof ContainerElement) {
                fireChange(new ModelChangeEvent(
                        ((ContainerElement)getModel().getCanvas().getParentElement()).getContainerModel(),
                        "children_order_change"));
            }
            
        }  
        return  TaskStatus.OK;
    }

    public TaskStatus undo() throws ExecutionException {
        if(newIndex != oldIndex) {
            getModel().getCanvas().moveTo(oldIndex, (ActionComponent)getModel());

            // notify model update listeners
            fireUndoChange(new ModelChangeEvent(
                    getModel().getCanvas().getParentElement(), 
                    "children_order_change"));
            
            if(getModel().getCanvas().getParentElement() instanceof ContainerElement) {
                fireUndoChange(new ModelChangeEvent(
                        ((ContainerElement)getModel().getCanvas().getParentElement()).getContainerModel(),
                        "children_order_change"));
            }
                    
        } 
        return  TaskStatus.OK;
    }
    
    public int getInsertIndex() {
        return (int)getParameters().get(ParameterKeyType.INSERT_INDEX.name());
    }

    @Override
    public List<ModelElement> getChildModels() {
        List<ModelElement> ret = ChildrenAware.super.getChildModels();

        // The enclosing container is reported alongside the default child models when it qualifies
        // as a child model.
        ModelElement ime = (ModelElement)ModelUtils.findContainer(getModel());
        if(ChildrenAware.isChildModel(ime)) 
            ret.add(ime);

        return ret;
    }

    public String getLabel() {
        return null;
    }



}

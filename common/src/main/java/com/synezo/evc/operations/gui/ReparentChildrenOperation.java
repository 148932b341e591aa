package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Dissolves the target container. Its element children move into the target's own container at the
 * target's position, and then the target is removed. Undo puts the target back, returns the
 * children to it and restores its size.
 */
public class ReparentChildrenOperation extends AbstractComponentOperation {
    /**
     * Container of the target, the children are moved to it.
     */
    protected ContainerComponent targetContainer;
    /**
     * Original size of the target, restored on undo.
     */
    protected Size originalPosition;
    /**
     * Elements moved.
     */
    protected List<ActionComponent> movedChildren = new ArrayList<>();

    public ReparentChildrenOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Read only in doExecute, so undo restores the size from before the first redo, however
        // many redo/undo cycles follow.
        originalPosition = this.getTarget().getSize();
        targetContainer = this.getTarget().getActionType();
        // Only ModelElement children are recorded. Any other child is never moved out and is
        // removed together with the target.
        for (ActionComponent child : this.getTarget().getChildren2()) {
            // reparent only elements
            if (child instanceof ModelElement) {
                movedChildren.add(child);
            }
        }
        // execute
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // restore the target element
        this.addElement(this.getTarget());
        // Each child leaves the container before rejoining the target, so it is never held by both
        // at once.
        for (ActionComponent child : movedChildren) {
            // remove child from the container
            targetContainer.removeChild(child);
            this.addRedoEntry(new Binding(targetContainer, "remove child"));
            // set the target as parent of the child
            child.setParent(this.getTarget());
            // add child to the target
            this.getTarget().addChild(child);
            this.addRedoEntry(new Binding(child, "parentChangeProperty"));
            // notify child position change
            this.addRedoEntry(new Binding(child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            // notify child added to the target
            this.addRedoEntry(new Binding(this.getTarget(), "add child"));
        }
        // restore original size
        this.getTarget().setSize(originalPosition);
        this.addRedoEntry(new Binding(this.getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        // update children on target model container
        this.addRedoEntry(new Binding(this.getTarget().getActionType(), "children_order_change"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // index of the target in its container
        int index = targetContainer.getChildren2().indexOf(this.getTarget());
        for (ActionComponent child : movedChildren) {
            // remove child from the target
            this.getTarget().removeChild(child);
            // add child to the container
            if (index != -1) {
                targetContainer.insertChild(child, index);
            }
            // next children keep their original order
            index++;
            // notify child position change
            this.addUndoEntry(new Binding(child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            // notify child removed
            this.addUndoEntry(new Binding(this.getTarget(), "remove child"));
            // notify child added to the container
            this.addUndoEntry(new Binding(targetContainer, "add child"));
            // The target's parent is still available here because the target is removed only after
            // the loop.
            child.setParent(this.getTarget().getActionType());
        }
        this.removeElement((ModelElement) this.getTarget());
        return TaskStatus.OK;
    }

    @Override
    public ComponentContainer getTarget() {
        return (ComponentContainer) this.target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> list = new ArrayList<>();
        // Source models are the moved children and the target model is the dissolved container.
        for (ActionComponent child : movedChildren) {
            if (child instanceof ModelElement) {
                list.add((ModelElement) child);
            }
        }
        return list;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> list = new ArrayList<>();
        list.add(this.getTarget());
        return list;
    }
}

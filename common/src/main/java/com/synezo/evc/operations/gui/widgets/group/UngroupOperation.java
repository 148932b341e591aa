/*
 * Dissolves a group: its children move into the group's parent at the group's index, their
 * positions change from group-relative to parent coordinates, and the group is removed. doExecute
 * finds the group from the target, which is either the container itself or a component whose
 * action type is a container. It records the group's size, its parent and each child's position,
 * then calls doRedo. Undo adds the group back, moves each recorded child from the parent back into
 * it, restores the saved positions and size, and queues redo bindings.
 */
package com.synezo.evc.operations.gui.widgets.group;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Ungroup operation
 * To break a group of widgets
 */
public class UngroupOperation extends AbstractComponentOperation {

	/**
	 * Set by doExecute and reused by both undo and redo.
	 */
	private ComponentContainer group;
	private ContainerComponent parentContainer;
	private Size originalSize;
	
	/**
	 * Each child paired with its group-relative position from before ungrouping, in the group's
	 * child order.
	 */
	private List<Pair<ActionComponent,Point>> childPositions = new ArrayList<>();
	
	/**
	 * Constructor
	 * @param contextModel ModelElement representing the context of the operation
	 */
    public UngroupOperation(ModelElement contextModel) {
        super(contextModel);
    }

    /**
     * return action label
     */
    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        if (target instanceof ComponentContainer) {
            group = (ComponentContainer) target;
        } else if (target instanceof ActionComponent
            && ((ActionComponent) target).getActionType() instanceof ComponentContainer) {
            group = ((ActionComponent) target).getActionType();
        }

        // Captured before doRedo runs, so undo can restore the group's dimensions.
        originalSize = group.getSize();
        parentContainer = group.getParentContainer();
        
        for (ActionComponent child: group.getChildren2()) {
            if (child instanceof ModelElement) {
                Point childPoint = ((CanvasComponentModel) child).getPosition();
                Pair<ActionComponent, Point> pair = new Pair<>(child, childPoint);
                childPositions.add(pair);
            }
        }

        return doRedo();

    }
    
    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The group is re-added before children are moved into it.
        addElement(group);
        for (Pair<ActionComponent, Point> pair : childPositions) {
            final ActionComponent child = pair.first;
            
            parentContainer.removeChild(child);
            addRedoEntry(new Binding(parentContainer, "remove child"));
            
            child.setParent(group);
            group.addChild(child);
            addRedoEntry(new Binding(group, "add child"));
            
            if (child instanceof ModelElement) {
                // The stored position is group-relative, so it is valid again once the child is
                // back inside the group.
                Point childPosition = pair.second;
                ((CanvasComponentModel) child).setPosition(childPosition);
                addRedoEntry(new Binding((ModelElement)child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
        }
        
        group.setSize(originalSize);
        addRedoEntry(new Binding(group, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        
        // Binds the order change to the group's parent container.
        addRedoEntry(new Binding(group.getParentContainer(), "children_order_change"));
        return TaskStatus.OK;
    }
    
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Read before anything is removed, so every child is inserted at the slot the group held.
        final int groupIndex = parentContainer.getSiteComponent().indexOf((ActionComponent) group);
                
        final ArrayList<Pair<ActionComponent, Point>> reverseView = new ArrayList<>(childPositions);
        // Inserting in reverse at one fixed index keeps the original order: for children A, B, C
        // the inserts go C, then B before C, then A before B, giving A, B, C.
        Collections.reverse(reverseView);

        for (Pair<ActionComponent, Point> pair : reverseView) {
            final ActionComponent child = pair.first;
            group.removeChild(child);
            parentContainer.insertChild(child, groupIndex);
            addUndoEntry(new Binding(group,"remove child"));
            addUndoEntry(new Binding(parentContainer, "add child"));

            // The child's new parent is the group's action type.
            child.setParent(group.getActionType());

            if (child instanceof ModelElement) {
                Point childPosition = ((CanvasComponentModel) child).getPosition();
                // A child for which isFixedX or isFixedY returns true keeps that coordinate;
                // otherwise the group's offset is added. Example: a child at (10,20) in a group at
                // (100,50), with neither axis fixed, ends at (110,70).
                boolean isFreeX = ElementUtils.isFixedX((ModelElement) child);
                boolean isFreeY = ElementUtils.isFixedY((ModelElement) child);
                ((CanvasComponentModel) child).setPosition(
                        childPosition.x + (isFreeX ? 0 : group.getPosition().x),
                        childPosition.y + (isFreeY ? 0 : group.getPosition().y));
                addUndoEntry(new Binding((ModelElement)child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));

            }
        }
        reverseView.clear();
        // The group is removed only after all of its children have been moved out.
        removeElement((ModelElement) group);
        return TaskStatus.OK;
    }

}

/*
 * Groups two selected items into a new clipping mask, making whichever one is a ClippableComponent
 * the clipped source and the view-backed other the end point. Before running it records the pinned
 * positions and percentage sizes of the selected leaves and of every leaf inside their containers.
 * After a successful redo those become unpinned positions and pixel sizes at their current values;
 * undo restores the recorded values, clears the clipped flags and then runs the grouping undo.
 * reparentAll detaches both items from their owners and records their original siblings in
 * parentChildPairs.
 */
package com.synezo.evc.operations.gui.clip;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.operations.gui.general.AbstractReparentOperation;
import com.synezo.evc.operations.gui.widgets.group.AddToGroupOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class SwapClipboardItems extends AddToGroupOperation {

    /**
     * Pinned leaves only: the position and pins each had when doExecute ran.
     */
    HashMap<ModelElement, Pair<Point, Pins>> savedStates = new HashMap<ModelElement, Pair<Point, Pins>>();
    /**
     * Copies of the dimension styles of leaves whose width or height was a percentage.
     */
    HashMap<ModelElement, DimensionStyle> savedDimensionStyles = new HashMap<ModelElement, DimensionStyle>();

    public SwapClipboardItems(ModelElement element) {
        super(element);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Recorded before super.doExecute runs, so the saved values are the ones from before the
        // operation.
        recordState(getSelectedItems());
        return super.doExecute();
    }

    /**
     * Saves the position and dimension styles of the items, descending into containers.
     * @param items items to record
     */
    private void recordState(List<ActionComponent> items) {
        for (ActionComponent item : items) {
            // Containers are not recorded themselves; the recursion reaches their children at any
            // depth.
            if (item instanceof ComponentContainer) {
                recordState(((ComponentContainer) item).getChildren());
            } else if (item instanceof ModelElement) {
                ModelElement me = (ModelElement) item;
                if (((CanvasComponentModel) me).getStyle().getPositionStyle() != null && ((CanvasComponentModel) me).getStyle().getPositionStyle().isPinned()) {
                    Pins pins = ((CanvasComponentModel) me).getStyle().getPositionStyle().getPins();
                    Point location = ((CanvasComponentModel) me).getPosition();
                    savedStates.put(me, new Pair<Point, Pins>(location, pins));
                }
                if ((((CanvasComponentModel) me).getStyle().getDimensionStyle() != null) && (((CanvasComponentModel) me).getStyle().getDimensionStyle().getWidthType() == DimensionStyle.DimensionType.PERCENTAGE || ((CanvasComponentModel) me).getStyle().getDimensionStyle().getHeightType() == DimensionStyle.DimensionType.PERCENTAGE)) {
                    // Copied because doRedo later changes the live style's types in place.
                    savedDimensionStyles.put(me, ((CanvasComponentModel) me).getStyle().getDimensionStyle().copy());
                }
            }
        }
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        TaskStatus superOps = super.doRedo();
        if (superOps.hasSameCode(TaskStatus.OK)) {
            // Only the first two selected items get identifiers, and only when their label is null
            // or empty; the casts require them to be AbstractIdentifiedComponents.
            if (selectedItems.get(0) instanceof ModelElement
                && (((AbstractIdentifiedComponent) selectedItems.get(0)).getLabel() == null
                    || ((AbstractIdentifiedComponent) selectedItems.get(0)).getLabel().isEmpty())) {
                ((AbstractIdentifiedComponent) selectedItems.get(0)).initIdentifiers();
            }
            if (selectedItems.get(1) instanceof ModelElement
                && (((AbstractIdentifiedComponent) selectedItems.get(1)).getLabel() == null
                    || ((AbstractIdentifiedComponent) selectedItems.get(1)).getLabel().isEmpty())) {
                ((AbstractIdentifiedComponent) selectedItems.get(1)).initIdentifiers();
            }
            // Replacing the pins with an empty Pins and setting back the position read just before
            // drops the pins without moving the item; the saved Pins object itself is not changed.
            for (ModelElement element : savedStates.keySet()) {
                Point pt = ((CanvasComponentModel) element).getPosition();
                ((CanvasComponentModel) element).getStyle().getPositionStyle().setPins(new Pins());
                ((CanvasComponentModel) element).setLocation(pt);
            }
            // Reading the size first and setting it again after switching both axes to PIXELS
            // keeps the element at its current size as a fixed pixel value.
            for (ModelElement element : savedDimensionStyles.keySet()) {
                Size d = ((CanvasComponentModel) element).getSize();
                ((CanvasComponentModel) element).getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PIXELS);
                ((CanvasComponentModel) element).getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PIXELS);
                ((CanvasComponentModel) element).setSize(d);
            }
        }
        return superOps;
    }

    @Override
    public void initializeOperation() {
        // Hands the grouping base class a ClippingMask instead of a plain group, built for
        // newParent's site component.
        group = new ClippingMask(newParent.getSiteComponent());
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ActionComponent target0 = selectedItems.get(0);
        ActionComponent target1 = selectedItems.get(1);
        // Saved positions and pins are copied on restore, so the stored pair stays intact for a
        // later undo.
        for (Map.Entry<ModelElement, Pair<Point, Pins>> entry : savedStates.entrySet()) {
            ((CanvasComponentModel) entry.getKey()).getStyle().getPositionStyle().setPins(entry.getValue().second.copy());
            ((CanvasComponentModel) entry.getKey()).setLocation(entry.getValue().first.copy());
        }
        // Types and size come from the copy made in recordState, reversing the switch to PIXELS.
        for (Map.Entry<ModelElement, DimensionStyle> entry : savedDimensionStyles.entrySet()) {
            ((CanvasComponentModel) entry.getKey()).getStyle().getDimensionStyle().setHeightType(entry.getValue().getHeightType());
            ((CanvasComponentModel) entry.getKey()).getStyle().getDimensionStyle().setWidthType(entry.getValue().getWidthType());
            ((CanvasComponentModel) entry.getKey()).getStyle().getDimensionStyle().setSize(entry.getValue().getSize().copy());
        }
        // Both items leave the clipped state whichever one was the source, and each clippable one
        // gets a redo binding for the lost clipping.
        if (target0 instanceof ClippableComponent) {
            ((ClippableComponent) target0).setClipped(false);
        }
        if (target1 instanceof ClippableComponent) {
            ((ClippableComponent) target1).setClipped(false);
        }
        if (target0 instanceof ClippableComponent) {
            addRedoEntry(new Binding(target0, "p_lost_clipping"));
        }
        if (target1 instanceof ClippableComponent) {
            addRedoEntry(new Binding(target1, "p_lost_clipping"));
        }
        return super.doUndo();
    }

    @Override
    protected int reparentAll(Hashtable<ContainerComponent, List<ActionComponent>> children) {
        // Discards undo entries already queued, so only the ones recorded here remain.
        this.undoEntries.clear();
        ActionComponent target0 = selectedItems.get(0);
        ActionComponent target1 = selectedItems.get(1);
        // One below the later of the two positions in their owners, read before any removal: items
        // at indices 2 and 5 give 4.
        int idx = Math.max(target0.getActionType().indexOf(target0), target1.getActionType().indexOf(target1)) - 1;

        List<Pair<ActionComponent, ActionComponent>> originalTargetSiblingPairs = new ArrayList<Pair<ActionComponent, ActionComponent>>();
        ActionComponent sibling;
        for (ActionComponent target : selectedItems) {
            // Pairs each item with the child before it in its owner, or null when it is first.
            int widgetIndex = target.getActionType().indexOf(target);
            if (widgetIndex > 0) {
                sibling = (ActionComponent) target.getActionType().getChildren().get(widgetIndex - 1);
            } else {
                sibling = null;
            }
            originalTargetSiblingPairs.add(new Pair<ActionComponent, ActionComponent>(target, sibling));
        }
        this.addUndoEntry(new Binding(target0.getActionType(), "remove child"));
        this.addUndoEntry(new Binding(target1.getActionType(), "remove child"));
        detachFromParent(target0);
        detachFromParent(target1);
        // Entries go in for the second item first, then the first, each with its own owner and
        // original sibling.
        parentChildPairs.add(new AbstractReparentOperation.ParentChildrenEntry(target1.getActionType(), Arrays.asList(originalTargetSiblingPairs.get(1))));

        parentChildPairs.add(new AbstractReparentOperation.ParentChildrenEntry(target0.getActionType(), Arrays.asList(originalTargetSiblingPairs.get(0))));

        removeChildFromParent(target0.getActionType(), target0);
        removeChildFromParent(target1.getActionType(), target1);
        // The mask's slots take the items in as its children, which sets their owner: after the
        // removals above, which read the original owners.
        // Selection order does not matter: whichever item is the ClippableComponent becomes the target. If
        // neither pairing fits, the group gets no target or source.
        if (target0 instanceof ViewBackedComponent && target1 instanceof ClippableComponent) {
            ((ClippingMask) group).setEndPoint((ViewBackedComponent) target0);
            ((ClippingMask) group).setStartPoint((ClippableComponent) target1);
            ((ClippableComponent) target1).setClipped(true);
        } else if (target0 instanceof ClippableComponent && target1 instanceof ViewBackedComponent) {
            ((ClippingMask) group).setEndPoint((ViewBackedComponent) target1);
            ((ClippingMask) group).setStartPoint((ClippableComponent) target0);
            ((ClippableComponent) target0).setClipped(true);
        }
        // Both items get the mask as parent even when neither pairing above matched.
        target0.setParent(group);
        target1.setParent(group);
        
        this.addUndoEntry(new Binding(group.getActionType(), "add child"));
        this.addUndoEntry(new Binding(group, "add child"));

        return idx;
    }
    
    /**
     * Records a removal notification for the clip parent of the item's owner, if there is one
     * @param item item being moved into the group
     */
    private void detachFromParent(ActionComponent item){
    	// Here getActionType returns the item's owner container; the check looks one level further
    	// up.
    	ComponentContainer parent = item.getActionType();
    	// A removal notification is added only when the owner's parent is a ClippingMask.
    	if(parent.getActionType() instanceof ClippingMask) {
    		addUndoEntry(new Binding(((ClippingMask)parent.getActionType()).getActionType(), "remove child"));
    	}
    }
    
    @Override
    protected void prepareLayoutOperations() throws ExecutionException {
        super.prepareLayoutOperations();
    }
    
    @Override
    public boolean canExecute() {
    	// Always allows execution; reparentAll, doRedo and doUndo read selectedItems at indices 0
    	// and 1, so the selection must hold at least two items.
    	return true;
    }

    /**
     * The clipping mask the operation made, as the list of elements to select after it; empty
     * before it runs.
     */
    public List<ModelElement> getCreatedMask() {
        // Arrays.asList gives a fixed-size list, so only the empty result can be modified by
        // callers.
        return group == null ? new ArrayList<ModelElement>() : Arrays.asList((ModelElement) group);
    }
}

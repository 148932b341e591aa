/*
 * Moves the selected items into a new GroupContainer that is inserted into newParent.
 * initializeOperation creates the group, and getEntries2, getContainer, getMainItem and
 * getSourceModels all return it. doRedo measures the selection's unrotated extent, inserts the
 * group, and records Binding entries for the parent and for the group's layoutable children. It
 * then finalizes the layout and rewrites each selected item's position relative to the new parent,
 * honouring horizontal and vertical pins. Starting positions come from the inherited
 * absoluteNonRotatedPositions map.
 */
package com.synezo.evc.operations.gui.widgets.group;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.items.abstracts.LayoutableItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.gui.general.AbstractLayoutReparentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Wraps the selected items in a new ComponentContainer placed under newParent.
 */
public class AddToGroupOperation extends AbstractLayoutReparentOperation {

    /**
     * Set by initializeOperation and then returned by every accessor in this class, so it must
     * exist before doRedo runs.
     */
    protected ComponentContainer group;

    public AddToGroupOperation(ModelElement container) {
        super(container);
    }
    
    /**
     * Each item must be a non-TextCell2 whose t() is true. The selection is refused when it is
     * exactly all of one GroupContainer owner's c() entries. An empty selection passes.
     */
    @Override
    public boolean canExecute() {
        // o holds the getActionType() of the first groupable item. inSameGroup turns false once a
        // later item reports a different one.
        boolean inSameGroup = true;
        ComponentContainer o = null;
        for (ActionComponent item : getSelectedItems()) {
            if (!(item instanceof TextCell) && item.isGroupable()) {
                if (o == null) {
                    o = item.getActionType();
                } else if (!o.equals(item.getActionType())) {
                    inSameGroup =  false;
                }
            } else {
                // A single TextCell or non-groupable item rejects the whole selection at once.
                return false;
            }
        }
        
        // Example: three selected items that all share a GroupContainer with three entries are
        // refused, while two of those three pass. Items spread over different containers always
        // pass.
        return !(inSameGroup && o instanceof GroupContainer && o.c().size() == getSelectedItems().size());
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Calculate the non rotated position and size
        Point offset = computeMinPosition();
        // Both values are taken before the group is inserted, while the items still sit in their
        // original parents.
        Size size = computeBoundingBox();
        
        int index = getInsertIndex();
        // With 4 children, an index of 0 to 4 goes through the indexed overload, where 4 means the
        // end. An index of -1 or 5 falls back to the plain append.
        if (index < 0 || index > newParent.getChildren2().size()) {
            newParent.a((ActionComponent) getEntries2());
        } else {
            newParent.a((ActionComponent) getEntries2(), index);
        }
        
        // A ClippingMask parent binds on the object returned by its a(); any other parent binds on
        // getSiteComponent().F(). Both cases record the same two property names.
        if (newParent instanceof ClippingMask){
        	addUndoEntry(new Binding(((ClippingMask)newParent).a(), "add child"));
        	addUndoEntry(new Binding(((ClippingMask)newParent).a(), "refresh_container_context"));
        } else {
        	addUndoEntry(new Binding(newParent.getSiteComponent().F(), "add child"));
        	addUndoEntry(new Binding(newParent.getSiteComponent().F(), "refresh_container_context"));
        }
       
        // getContainer() is the group itself, so each LayoutableItem child of the group gets a
        // "_layout" binding.
        for (ActionComponent child : getContainer().getChildren2()) {
            if (child instanceof LayoutableItem) {
                addUndoEntry(new Binding(child, "_layout"));
            }
        }

        // The layout is finalized before positions are rewritten and before
        // prepareLayoutOperations runs.
        finalizeLayout();
        
        adjustChildPositions(offset, size);
        prepareLayoutOperations();
        return TaskStatus.b;
    }
    
    @Override
    protected void adjustChildPositions(Point offset, Size size) {
       
    	// When newParent is itself a ComponentContainer, positions are made relative to
    	// ElementUtils.e of it instead.
    	ContainerComponent groupChild = newParent instanceof ComponentContainer ? ElementUtils.e((ModelElement)newParent) : newParent;
    	// Every child whose parent differs from groupChild has this position's x and y subtracted.
    	Point groupPosition = ((ModelElement)groupChild).A();
    	ElementUtils.a(groupPosition, (ModelElement)groupChild);
    	
    	// Each item falls into one of three cases. If its parent is not groupChild, it is placed
    	// relative to groupPosition. If the parent is groupChild with a non-FREE layout and
    	// newParent is not a ComponentContainer, it is placed relative to offset. Otherwise its
    	// position is left alone. Both bindings are recorded in every case.
    	for (ActionComponent child : getSelectedItems()) {
        	ContainerComponent childParent = ElementUtils.e((ModelElement)child);
            
        	// Parent with a layout other than free
        	boolean lanparentchange = (childParent instanceof ActionWrapper &&
        			((ActionWrapper)childParent).t().s() != null && 
        			!((ActionWrapper)childParent).t().s().a().equals(LayoutStyle.LayoutType.FREE))?true:false;
        	
    		Point absolutPosition = absoluteNonRotatedPositions.get(child).a();
          	if(!childParent.equals(groupChild)){
          		// Example: an absolute position of (150,90) with groupPosition (100,40) gives
          		// (50,50) before pin adjustment.
          		Point newPosition = absolutPosition.a().b(-groupPosition.x, -groupPosition.y);
        		newPosition = adjustPosition(newPosition, (ModelElement)child, groupChild);
        		((ModelElement)child).a(newPosition);
        	} else if(lanparentchange && !(newParent instanceof ComponentContainer)){
        		if(child instanceof ComponentContainer){
        			// For a container, only its descendants are moved, breadth-first, and the
        			// container keeps its position. A descendant with no saved position is
        			// skipped, but its children are still queued.
        			LinkedList<ActionComponent> queue = new LinkedList<>(((ComponentContainer) child).c());
		            while (!queue.isEmpty()) {
		            	ActionComponent  item = queue.pop();
		                Point position = absoluteNonRotatedPositions.get(item);
		                if (position != null) {
		                   Point aux = position.a().b(-offset.x, -offset.y);
		                   aux = adjustPosition(aux, (ModelElement)item, groupChild);
		                    ((ModelElement)item).a(aux);
		                    addUndoEntry(new Binding(item, "parentChangeProperty"));
		                    addUndoEntry(new Binding(item, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
		                }
		                if (item instanceof ComponentContainer) {
		                    queue.addAll(((ComponentContainer) item).c());
		                }
		            }
        		} else {
        			// Example: an absolute position of (70,35) with offset (20,10) gives (50,25).
        			absolutPosition = absolutPosition.a().b(-offset.x, -offset.y);
        			absolutPosition = adjustPosition(absolutPosition, (ModelElement)child,groupChild);
        			((ModelElement)child).a(absolutPosition);
        		}
        	}
          	addUndoEntry(new Binding(child, "parentChangeProperty"));
          	addUndoEntry(new Binding(child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

    }

    /**
     * Rewrites the point in place and returns it, using the parent's getAnchor size. With CENTER,
     * x becomes x - parentW/2 + childW/2; for example 50 - 400/2 + 100/2 = -100. With END, x
     * becomes parentW - childW - x; for example 400 - 100 - 50 = 250. Any other pin leaves that
     * axis unchanged, and the vertical axis works the same way with heights.
     */
    private Point adjustPosition(Point newPosition, ModelElement child, ContainerComponent parent) {
    	Size oldParentSize = parent.getAnchor();
    	Size childSize = ((CanvasComponentModel) child).getSize();
    	if(child.t().f().horizontalPin.equals(PositioningStyle.PinType.CENTER)){
    		newPosition.x = newPosition.x - (oldParentSize.width / 2.0) + (childSize.width / 2.0);
    	} else if(child.t().f().horizontalPin.equals(PositioningStyle.PinType.END)){
    		newPosition.x = oldParentSize.width - childSize.width - newPosition.x;
    	}

    	if(child.t().f().verticalPin.equals(PositioningStyle.PinType.CENTER)){
    		newPosition.y = newPosition.y - (oldParentSize.height / 2.0) + (childSize.height / 2.0);
    	} else if(child.t().f().verticalPin.equals(PositioningStyle.PinType.END)){
    		newPosition.y = oldParentSize.height - childSize.height - newPosition.y;
    	}

    	return newPosition;
    }

    @Override
    public void initializeOperation() {
        // Needs newParent to be set already, because the group is built on its site component.
        group = new GroupContainer(newParent.getSiteComponent());
    }

    @Override
    public ModelElement getEntries2() {
        return group;
    }
    
    @Override
    public ComponentContainer getContainer() {
        return (ComponentContainer)getEntries2();
    }

    @Override
    protected void prepareUndo() {
    	getEntries2().z().b(getEntries2());
    }

    @Override
    protected void finalizeLayout() {
        getEntries2().t();
    }

    @Override
    protected ActionComponent getMainItem() {
        return (ActionComponent) group;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Returns a fresh one-element list on each call, holding only the group.
        List<ModelElement> result = new ArrayList<>();
        result.add(group);
        return result;
    }
}

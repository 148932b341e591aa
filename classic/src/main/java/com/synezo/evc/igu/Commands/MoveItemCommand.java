/*
 * Moves a model item from the container of its source edit part into the container of a target
 * edit part, and can put it back. canExecute decides which moves are allowed. execute records the
 * old parent, size and position, clears the viewer selection and then calls redo, which does the
 * actual move. undo detaches the item from the target, reattaches it to the recorded parent,
 * restores its position and fires a layout refresh on both sides. When the source model is an
 * AbstractTable, GridView or Row, execute, redo and undo all return without doing anything.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Class representing the command that move an item to other group.
 */
public class MoveItemCommand extends UpdateLastDateCommand {
	/**
	 * The drop bounds; only a Rectangle is acted on, and any other type makes both redo and undo
	 * skip the move.
	 */
	private final Object bounds;
	private EVCPoint oldPosition;
	private EVCDimension oldSize;
	/**
	 * Set only in execute, for GraphicalLook items: the item group of an ItemContainer source, or
	 * else the source model cast to AbstractItemGroup; undo re-adds the item here.
	 */
	private AbstractItemGroup oldParent;
	private EVCPoint newPosition;
	private EVCDimension newSize;
	private Object item;	
	private EditPart targetPart;
	private EditPart sourcePart;
	

	/**
	 * The source is taken as the current parent edit part of the child, so the cast below needs a
	 * GraphicalEditPart child.
	 */
	public MoveItemCommand(ChangeBoundsRequest request, EditPart child,
			 EditPart parent, Object bounds) {
		item = child.getModel();
		targetPart = parent;
		sourcePart = ((GraphicalEditPart)child).getParent();
		this.bounds = bounds;
	}


	/**
	 * The checks run in order: listado targets first, then Tabs are refused, then any
	 * GraphicalLook is accepted, and an ItemContainer is accepted only into an AbstractItemGroup
	 * or ItemContainer target.
	 */
	@Override
	public boolean canExecute() {
		// a browser can't be moved into a listado element
		if ( BrowserUtils.isListadoElement(targetPart.getModel())){
			if ( BrowserUtils.isBrowser( item) || 
					EditPartUtilities.containsWidgetItem( (AbstractModel)item, (AbstractModel)targetPart.getModel())){
				return false;
			}
		}
		
		// tabs can't be moved to another group
		if (item instanceof Tab){
			return false;
		}
		if (item instanceof GraphicalLook) {	
			return true;
		}else if(item instanceof ItemContainer){
			if(targetPart.getModel() instanceof AbstractItemGroup
					|| targetPart.getModel() instanceof ItemContainer){
				return true;
			}
		}
		return false;
	}


	public void execute() {	
		if (item instanceof GraphicalLook) {
			// For an ItemContainer source the item group is stored, not the container, because
			// redo removes the item through the container and undo adds it back to a group.
			if(sourcePart.getModel() instanceof ItemContainer){
				this.oldParent = ((ItemContainer)sourcePart.getModel()).getItemGroup();
			}else if(sourcePart.getModel() instanceof AbstractTable){
				return;
			}else if(sourcePart.getModel() instanceof GridView){
				return;
			}else if(sourcePart.getModel() instanceof Row){
				return;
			}else{
				this.oldParent = (AbstractItemGroup) sourcePart.getModel();
			}
			// New instances are built from the current values so the saved size and position stay
			// as they were before the move.
			this.oldSize = new EVCDimension(((GraphicalLook)item).getSize());
			this.oldPosition = new EVCPoint(((GraphicalLook)item).getPosition());
		} 
		
		if(sourcePart != null){
			sourcePart.getViewer().deselectAll();
		}
		// The move itself lives in redo, so execute and redo share one code path.
		redo();
	}


	public void redo() {
		if(sourcePart.getModel() instanceof AbstractTable){
			return;
		}else if(sourcePart.getModel() instanceof GridView){
			return;
		}else if(sourcePart.getModel() instanceof Row){
			return;
		}
		
		if (bounds instanceof Rectangle) {			
			// For example, a rectangle at (10,20) sized 100x30 gives newPosition (10,20) and
			// newSize 100x30.
			this.newSize = new EVCDimension(((Rectangle) bounds).getSize().width, ((Rectangle) bounds).getSize().height);
			this.newPosition = new EVCPoint(((Rectangle) bounds).getLocation().x, ((Rectangle) bounds).getLocation().y);
			
			((GraphicalLook)item).setPosition(newPosition);
			((IItemContainer)sourcePart.getModel()).removeIItem((IItem)item);
			((IItem)item).setParentItemGroup(((IItemContainer)targetPart.getModel()).itemGroup());
			((IItemContainer)targetPart.getModel()).addIItem((IItem)item);
		
			// The inherited execute runs only when the position actually changed.
			if (!this.newPosition.equals(this.oldPosition)) {
				super.execute();
			}
		}

	}


	public void undo() {
		if(sourcePart.getModel() instanceof AbstractTable){
			return;
		}else if(sourcePart.getModel() instanceof GridView){
			return;
		}else if(sourcePart.getModel() instanceof Row){
			return;
		}
		
		
		if (bounds instanceof Rectangle) {
			/* set back the parent */
			if(this.targetPart.getModel() instanceof ItemContainer) {
				((ItemContainer)targetPart.getModel()).getItemGroup().removeIItem((IItem)item);
			}else{
				((AbstractItemGroup)targetPart.getModel()).removeIItem((IItem)item);
			}
			((IItem)item).setParentItemGroup(this.oldParent);
			// The parent is set before the item is re-added, in the same order redo uses for the
			// target.
			this.oldParent.addIItem((IItem)item);
			
			if (item instanceof GraphicalLook) {	
				
				((GraphicalLook)item).setPosition(this.oldPosition);

				// Both source and target get a "_layout" event so that each one redraws its
				// children.
				this.notifyLayoutChanged();
				// Points the inherited command at the moved item before its own undo runs.
				this.setTarget(item);
				super.undo();
			}
		}
	}

	/**
	 * Request a layout refresh for source and target.
	 */
	private void notifyLayoutChanged() {
		// Any model that is not an ItemContainer is cast to AbstractItemGroup, so source and
		// target must be one of the two.
		if(this.sourcePart.getModel() instanceof ItemContainer){
			((ItemContainer)this.sourcePart.getModel()).firePropertyChange("_layout", null, null);
		}else{
			((AbstractItemGroup)this.sourcePart.getModel()).firePropertyChange("_layout", null, null);
		}
		if(this.targetPart.getModel() instanceof ItemContainer){
			((ItemContainer)this.targetPart.getModel()).firePropertyChange("_layout", null, null);
		}else{
			((AbstractItemGroup)this.targetPart.getModel()).firePropertyChange("_layout", null, null);
		}
	}

	/**
	 * Always true, so redo stays available whichever branch execute took.
	 */
	@Override
	public boolean isRedoable() {
		return true;
	}
	
}

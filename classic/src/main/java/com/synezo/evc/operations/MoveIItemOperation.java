/*
 * Moves a form item out of its parent group into another group, after a chosen sibling, as an
 * undoable and redoable step. doOperation resolves the destination from the first parameter and
 * records the item's old group, preceding sibling, editable flag and position. It then applies an
 * optional new position and moves the item between groups. undo and redo replay the move in each
 * direction from those fields and fire a positioning-style property change. The selection, both
 * after the step and after undo, is the moved item alone.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class MoveIItemOperation extends ViewerParametersOperation {

	protected AbstractItemGroup destinationGroup;
	protected AbstractItemGroup originalGroup;
	protected IItem item;

	/**
	 * Sibling just before the item in its original group, or null when the item was first; undo
	 * reinserts the item after it.
	 */
	protected IItem originalPreviousItem;
	/**
	 * Sibling the item is placed after in the destination; it stays null unless parameter 1 holds
	 * an IItem.
	 */
	protected IItem destinationPreviousItem = null;
	
	protected int originalIndex;
	protected ResourceBundle exceptionMessages;
	protected ResourceBundle errorMessages;
	
	/**
	 * The flags are saved before the move and again at the moment of undo; redo reapplies the
	 * values saved at undo.
	 */
	protected boolean originalEditable, newEditable; //Selectboattribute
	protected boolean originalFormEditable, newFormEditable; //AttributeForm excepting selectboattribute
	protected EVCPoint originalPosition; //GraphicalLook
	protected EVCPoint newPosition;

	public MoveIItemOperation(AbstractModel iItem) {
		super(iItem);
		item = (IItem) iItem;
		errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		Vector parameters = new Vector();

		addParameter(parameters, "destinationFormItemsGroup",
				AbstractItemGroup.class, "", "", false, false);
		addParameter(parameters, "previousItem",
				IItem.class, "", "", false, false);
		
		return parameters;

	}

	protected void addParameter(Vector parameters, String name, Class type,
			Object value, Object defaultValue, boolean show, boolean editable) {
		
		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(value);
		parameter.setDefaultValue(defaultValue);
		parameter.setVisible(show);
		parameter.setReadOnly(!editable);
		parameters.add(parameter);
		
	}

	@Override
	public int doOperation(List<OperationParameter> opParameters) {

		// Parameter 0 becomes the destination. An ItemGroup whose item is an ItemContainer is used
		// directly, an ItemContainer gives its own group, and anything else must already be an
		// AbstractItemGroup.
		if ((opParameters.get(0).getValue() instanceof ItemGroup) &&
				(((ItemGroup)opParameters.get(0).getValue()).getItem() instanceof ItemContainer)){
			destinationGroup = (ItemGroup)opParameters.get(0).getValue();
		} else if (opParameters.get(0).getValue() instanceof ItemContainer) {
			destinationGroup = ((ItemContainer)opParameters.get(0).getValue()).getItemGroup();
		} else {			
			destinationGroup = (AbstractItemGroup)opParameters.get(0).getValue();
		}
		
		originalGroup = item.getParentItemGroup();
		// For index 0, or -1 when the item is absent, no previous item is recorded.
		originalIndex = originalGroup.getIItems().indexOf(item);
		if(originalIndex>0){
			originalPreviousItem = originalGroup.getIItems().get(originalIndex-1);
		}
		
		if (opParameters.get(1).getValue() instanceof IItem){
			destinationPreviousItem = (IItem)opParameters.get(1).getValue();
		}
		
		if (item instanceof SelectBOAttribute){
			originalEditable = ((SelectBOAttribute)item).isEditable();
		} else if (item instanceof AttributeForm && !(item instanceof CategoryItem)) {
			originalFormEditable = ((AttributeForm)item).isEditable();
		}
		
		// Dropping an item after itself returns 2 before any model change; the group, sibling and
		// editable snapshots above are already taken by then.
		if (destinationPreviousItem != null && item != null && 
				(destinationPreviousItem).equals(item)) {
			return 2;
		}
		
		if (item instanceof GraphicalLook) {
			
			// A container cannot move into its own group or into any group nested inside it, since
			// that would make it its own ancestor; this case also returns 2 without changes.
			if (item instanceof ItemContainer &&
					(((ItemContainer)item).itemGroup().equals(destinationGroup) || 
							Utils.isContainedInItem(destinationGroup, ((ItemContainer)item).itemGroup()))) {
				return 2;
			}		
			
			// Both points start as copies of the current position, so redo has a position to set
			// even when no third parameter supplies one.
			originalPosition = new EVCPoint(((GraphicalLook)item).getPosition());
			newPosition = new EVCPoint(((GraphicalLook)item).getPosition());

			// An optional third parameter holding an EVCPoint moves the item there before it
			// changes group; any other value is ignored.
			if (opParameters.size() > 2) {
				Object newPosition = opParameters.get(2).getValue();

				if (newPosition instanceof EVCPoint) {
					this.newPosition = (EVCPoint) newPosition;
					((GraphicalLook) item).setPosition((EVCPoint) newPosition);
				}
			}
		} else if (item instanceof ItemContainer) {
			// For a container that is not itself a GraphicalLook, the position is kept on its item
			// group.
			originalPosition = new EVCPoint(((ItemContainer)item).getItemGroup().getPosition());
		
			if (opParameters.size() > 2) {
				Object newPosition = opParameters.get(2).getValue();
	
				if (newPosition instanceof EVCPoint) {
					this.newPosition = (EVCPoint) newPosition;
					((ItemContainer) item).getItemGroup().setPosition((EVCPoint) newPosition);
				}
			}
		}
		
		// The item is removed from the old group before it is attached to the new one, and each
		// side gets its own change record.
		originalGroup.removeIItem(item);
		addRedoProperty(new PropertyChangeRecord(originalGroup, "remove child"));

		item.setParentItemGroup(destinationGroup);
		destinationGroup.addIItem(item, destinationPreviousItem);
		addRedoProperty(new PropertyChangeRecord(destinationGroup, "add child"));
		
		return 0;
		
	}

	@Override
	public int undo() {
		
		// The editable state at undo time is saved into newEditable before the original value is
		// restored, so redo can reapply it.
		if (item instanceof SelectBOAttribute){
			newEditable = ((AttributeForm)item).isEditable();
			((SelectBOAttribute)item).setEditable(originalEditable);
		}
		
		// The item goes back after its original previous sibling. When both groups are the same,
		// the removal is skipped so the item just added back is not taken out again.
		originalGroup.addIItem(item, originalPreviousItem);
		addUndoProperty(new PropertyChangeRecord(originalGroup, "add child"));
		item.setParentItemGroup(originalGroup);
		
		if (!originalGroup.equals(destinationGroup)) {
			destinationGroup.removeIItem(item);
			addUndoProperty(new PropertyChangeRecord(destinationGroup, "remove child"));
		}
		
		// Other attribute forms, excluding SelectBOAttribute and CategoryItem, get the same
		// save-then-restore of their editable flag.
		if (item instanceof AttributeForm && !(item instanceof SelectBOAttribute) && !(item instanceof CategoryItem)) {
			newFormEditable = ((AttributeForm)item).isEditable();
			((AttributeForm)item).setEditable(originalFormEditable);
		}
		
		// After the position is restored, P_POSITIONING_STYLE is fired on the look itself or, for
		// a container, on its item group's item.
		if(item instanceof GraphicalLook) {			
			((GraphicalLook)item).setPosition(originalPosition);
			((GraphicalLook)item).firePropertyChange(CssStylePropertyType.P_POSITIONING_STYLE.getName(), originalPosition, null);
		} else if (item instanceof ItemContainer) {
			((ItemContainer)item).getItemGroup().setPosition(originalPosition);
			((ItemContainer)item).getItemGroup().getItem().firePropertyChange(CssStylePropertyType.P_POSITIONING_STYLE.getName(), originalPosition, null);
		}
		
		return 0;
	}
	
	@Override
	public int getType() {
		return 7;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		if (item instanceof SelectBOAttribute){
			((SelectBOAttribute)item).setEditable(newEditable);
		}
		
		// Mirrors undo: the item is inserted into the destination after destinationPreviousItem
		// and dropped from the original group only if the two differ. Unlike doOperation, redo
		// adds no change records.
		destinationGroup.addIItem(item, destinationPreviousItem);
		item.setParentItemGroup(destinationGroup);
		
		if (!originalGroup.equals(destinationGroup)) {
			originalGroup.removeIItem(item);
		}
		
		if (item instanceof AttributeForm && !(item instanceof SelectBOAttribute) && !(item instanceof CategoryItem)) {			
			((AttributeForm)item).setEditable(newFormEditable);
		}
		
		if(item instanceof GraphicalLook) {			
			((GraphicalLook)item).setPosition(newPosition);
			((GraphicalLook)item).firePropertyChange(CssStylePropertyType.P_POSITIONING_STYLE.getName(), newPosition, null);
		} else if (item instanceof ItemContainer) {
			((ItemContainer)item).getItemGroup().setPosition(newPosition);
			((ItemContainer)item).getItemGroup().getItem().firePropertyChange(CssStylePropertyType.P_POSITIONING_STYLE.getName(), newPosition, null);
		}			
		
		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> elements  = new ArrayList<AbstractModel>();
		if (item instanceof AbstractModel) {			
			elements.add((AbstractModel) item);
		} 
		return elements;
	}
}

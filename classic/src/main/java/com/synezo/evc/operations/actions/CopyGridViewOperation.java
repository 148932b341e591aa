/*
 * Copies a grid view into a target group at a given point, but only while the view's business
 * object is still known to the project. doOperation clones the source, gives the copy the given
 * position and the source's size, and adds it to the group. undo removes the copy through a new
 * RemoveAbstractItemOperation and redo undoes that removal, so redo depends on a prior undo. The
 * fired property lists come from that same remove operation.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class CopyGridViewOperation.

 * This operation copies a data view into another group.
 * 
 *
 */
public class CopyGridViewOperation extends CopyOperation{
	protected GridView sourceView;	
	private GridView copiedView;
	private AbstractItemGroup targetGroup;
	RemoveAbstractItemOperation removeOperation;
	/**
     * Public constructor
	 * @param model	model associated to the operation
	 */
	public CopyGridViewOperation(AbstractModel model) {
		super(model);
		sourceView = (GridView)model; 
	}

	
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		// Parameter 0 must be the target group and parameter 1 an EVCPoint.
		targetGroup = (AbstractItemGroup) parameters.get(0).getValue();
		EVCPoint position = (EVCPoint) parameters.get(1).getValue();
		// The copy is cancelled when the view's business object is missing from the project.
		if (Utils.getProjectFromGraphicalLook(sourceView).getBusiness_objects_manager()
				.getBusinessObject(sourceView.getBusinessObject().getName()) == null){
			return 2;
		}
				
		// Casting through Object lets the clone be treated as a GridView.
		copiedView = (GridView) (Object) sourceView.getClone(targetGroup);
	
		// The given point is used in every case; only the size is taken from the source.
		copiedView.setPosition(position);
		copiedView.setSize(sourceView.getSize());
		targetGroup.addIItem(copiedView);
		
		// The redo property names the target group, which now holds the copy.
		addRedoProperty(new PropertyChangeRecord(targetGroup,"add child"));
		return 0;
	}

	
	@Override
	public int getType() {
		return 8;
	}

	
	@Override
	public int undo() {
		// Kept in a field so redo and the fired property getters use the same removal.
		removeOperation = new RemoveAbstractItemOperation(copiedView);
		removeOperation.execute2(removeOperation.getParametersToShow(), false);
		
		return 0;
	}

	@Override
	public String getName() {
		return "copyAttFormTo";
	}

	@Override
	public int redo() {
		removeOperation.undo();

		return 0;
	}


	@Override
	public boolean canRedo() {
		return true;
	}


	@Override
	public IItem getItem() {
		return copiedView;
	}

	@Override
	public List<PropertyChangeRecord> getFirePropertiesUndo() {
		// Listeners after undo get what the removal recorded for its redo.
		return removeOperation.getRedoProperties();
	}

	@Override
	public List<PropertyChangeRecord> getFirePropertiesRedo() {
		return removeOperation.getFirePropertiesUndo();
	}
	@Override
	public AbstractModel getFocusModelUndo() {
		return targetGroup;
	}

	@Override
	public List<EditAction> getRedoCommands() {
		return new ArrayList<EditAction>();
	}


	@Override
	public List<EditAction> getUndoCommands() {
		return new ArrayList<EditAction>();
	}

}

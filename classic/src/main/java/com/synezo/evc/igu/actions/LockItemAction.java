/*
 * Locks the items selected in a GEF viewer through the undoable command stack. The selection is
 * reduced to its top-level edit parts, a lock operation is taken from the operations those parts
 * offer and given the models of all top-level parts, and it runs as an OperationCommand only when
 * it reports an unlocked item.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.LockIItemOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

public class LockItemAction extends Action {
	
	public final static String ACTION_ID = "com.synezo.evc.igu.actions.qf";//$NON-NLS-1$
	
	protected EditPartViewer viewer;
	
	Command command;
	
	public LockItemAction(EditPartViewer viewer) {
		this.setId(ACTION_ID);
		this.viewer = viewer;
	}
	
	@Override
	public void run() {
		
		try {
			
			List selectedElementsToGroup = new ArrayList();
		
			//get the list of selected items in the viewer
			selectedElementsToGroup.addAll(viewer.getSelectedEditParts());
			
			//get the top level items
			List<ModelEditPart> selectedItems = EditPartGroupUtils.getTopLevelItems(selectedElementsToGroup);
			
			LockIItemOperation LockItemOperation = null;
			
			// Every top-level part is searched; if several offer the operation, the last one found
			// is used, each having been given the same list of models.
			for (ModelEditPart modelEP : selectedItems) {
		
				for (Operation op : (List<Operation>) modelEP.getOperations()) {
					
					if (op instanceof LockIItemOperation) {
						
						LockItemOperation = (LockIItemOperation)op;
						
						LockItemOperation.setItems(extractModels((List) selectedItems));
						
						break;
						
					}
				}
				
			}
			
			// Nothing runs when no part offers the lock operation or the operation reports no
			// unlocked item.
			if (LockItemOperation != null && LockItemOperation.hasUnlockedItem(false)) {
				
				command = new OperationCommand(LockItemOperation);
				Application.commandStack.execute(command);
				
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Maps each edit part to its model, keeping the selection order.
	 */
	private List<Object> extractModels(List<EditPart> editParts) {
		List models = new ArrayList();
		for (EditPart part : editParts) {
			models.add(part.getModel());
		}
		return models;
	}
	
}

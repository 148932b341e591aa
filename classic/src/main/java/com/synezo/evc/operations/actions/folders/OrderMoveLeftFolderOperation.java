/*
 * Moves a folder out of its parent into the grandparent, placed just after the parent, with undo
 * support. doOperation records the folder's position in its parent and the parent's position in
 * the grandparent. It refuses with result 2 when the parent is the project root. Redo and undo
 * reuse those recorded positions, each recording a refreshFolder change on the folder's parent at
 * that time.
 */
package com.synezo.evc.operations.actions.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class OrderMoveLeftFolderOperation extends Operation {

	private AbstractFolder folder;
	private int originalIndex;
	private int grandparentIndex;
	private EVCProjectModel project;

	public OrderMoveLeftFolderOperation(EVCProjectModel f,
			AbstractFolder folderMovedLeft) {
		super(f);
		project = f;
		folder = folderMovedLeft;

	}

	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		if (folder instanceof CanvasFolder)
			list.add((AbstractModel) ((CanvasFolder) folder)
					.getAbstractCanvas());
		else
			list.add(folder);
		return list;
	}

	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		// Captured before the root check so undo can put the folder back at its old slot.
		originalIndex = folder.getParentFolder().getChildFolders().indexOf(
				folder);

		if (folder.getParentFolder().equals(
				project.getFolderManager().getRootFolder()))
			// This operation is not done (it is already in the root folder)
			return 2;

		// Example: a parent at index 1 among the grandparent's children gives grandparentIndex 1,
		// so redo calls promoteAt(2), right after the old parent.
		grandparentIndex = folder.getParentFolder().getParentFolder()
				.getChildFolders().indexOf(folder.getParentFolder());

		return redo();
	}

	@Override
	public int undo() {
		// Uses the slot inside the old parent that was recorded before the move.
		folder.moveIntoPreviousFolderAt(originalIndex);
		addUndoProperty(new PropertyChangeRecord(folder.getParentFolder(),
				"refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {
		folder.promoteAt(grandparentIndex + 1);
		addRedoProperty(new PropertyChangeRecord(folder.getParentFolder(),
				"refreshFolder"));

		return 0;
	}

	public boolean canRedo() {
		return true;
	}

	@Override
	public List<AbstractModel> getModelsUndo() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		if (folder instanceof CanvasFolder)
			list.add((AbstractModel) ((CanvasFolder) folder)
					.getAbstractCanvas());
		else
			list.add(folder);
		return list;
	}
}

/*
 * Moves a folder one step down among its siblings, with undo support. doOperation records the
 * folder's sibling index and the last sibling index once. Both redo and undo compare those stored
 * values, so a folder that was already last gives result 2 in either direction and nothing moves.
 * Where a folder wraps a canvas, the selection and undo model lists report the canvas instead of
 * the folder.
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

public class OrderMoveDownFolderOperation extends Operation {

	private AbstractFolder folder;
	private int index, lastIndex;

	public OrderMoveDownFolderOperation(EVCProjectModel f,
			AbstractFolder folderMovedUp) {
		super(f);
		folder = folderMovedUp;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		index = folder.getParentFolder().getChildFolders().indexOf(folder);
		// Example: with three siblings and the folder at index 2, index and lastIndex are both 2,
		// so redo returns 2.
		lastIndex = folder.getParentFolder().getChildFolders().size() - 1;

		return redo();
	}

	@Override
	public int undo() {
		if (index == lastIndex) // the operation is not done (there is no screen
								// after this one)
			return 2;

		// Undo reverses the move with moveUp and records the refresh on the folder.
		folder.moveUp();

		addUndoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {
		if (index == lastIndex) // the operation is not done (there is no screen
								// after this one)
			return 2;

		folder.moveDown();

		addRedoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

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

	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		// A CanvasFolder is swapped for its canvas so the selection lands on the canvas.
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
}

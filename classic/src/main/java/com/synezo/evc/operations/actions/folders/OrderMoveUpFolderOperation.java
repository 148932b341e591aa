/*
 * Moves a folder one step up among its siblings, with undo support. doOperation records the
 * folder's sibling index once. Redo moves it up with moveUp and undo moves it back with moveDown,
 * each recording a refreshFolder change on the folder. When the recorded index is 0 the folder is
 * already first, so both directions return 2 without moving anything.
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

public class OrderMoveUpFolderOperation extends Operation {

	private AbstractFolder folder;
	private int index;

	public OrderMoveUpFolderOperation(EVCProjectModel f,
			AbstractFolder folderMovedUp) {
		super(f);
		folder = folderMovedUp;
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
		// Example: a folder at index 0 gives index 0 and redo returns 2; a folder at index 2 moves
		// up.
		index = folder.getParentFolder().getChildFolders().indexOf(folder);
		return redo();
	}

	@Override
	public int undo() {
		if (index == 0) // the operation is not done (there is no folder before
						// this one)
			return 2;

		folder.moveDown();

		addUndoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {
		if (index == 0) // the operation is not done (there is no folder before
						// this one)
			return 2;

		folder.moveUp();

		addRedoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

		return 0;
	}

	public boolean canRedo() {
		return true;
	}

	@Override
	public List<AbstractModel> getModelsUndo() {
		// Same canvas-for-folder swap as getSelectionModels.
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		if (folder instanceof CanvasFolder)
			list.add((AbstractModel) ((CanvasFolder) folder)
					.getAbstractCanvas());
		else
			list.add(folder);
		return list;
	}

}

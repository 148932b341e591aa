/*
 * Moves a folder into its preceding sibling folder, with undo support that brings it back out to
 * the slot right after that sibling. doOperation refuses with result 2 when the folder is first
 * among its siblings, since there is no folder before it. The undo position is worked out at undo
 * time from the folder's current parent.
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

public class OrderMoveRightFolderOperation extends Operation {

	private AbstractFolder folder;
	private int index;

	public OrderMoveRightFolderOperation(EVCProjectModel f,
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
		index = folder.getParentFolder().getChildFolders().indexOf(folder);
		// Only checked in doOperation; undo and redo do not test the index again.
		if (index == 0)
			// This operation is not done (it is already the first one)
			return 2;
		return redo();
	}

	@Override
	public int undo() {
		// After redo the parent is the former previous sibling. Example: that sibling at index 3
		// in the grandparent gives promoteAt(4).
		int grandparentIndex = folder.getParentFolder().getParentFolder()
				.getChildFolders().indexOf(folder.getParentFolder());
		folder.promoteAt(grandparentIndex + 1);
		addUndoProperty(new PropertyChangeRecord(folder.getParentFolder(),
				"refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {
		folder.moveIntoPreviousFolder();
		// Recorded on the parent after the move, that is, the folder the moved folder now sits in.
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

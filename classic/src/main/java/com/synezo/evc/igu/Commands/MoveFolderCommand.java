/*
 * Moves a folder under a target folder at a given child index and records "refreshFolder" changes
 * on both the old and the new parent. execute clamps the index, resolves the target, remembers the
 * old parent and position, and then calls redo, which performs the move. Undo removes the folder
 * from the target and reinserts it in the old parent at its old position.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder move command to managing folder's moves.
 *
 */
public class MoveFolderCommand extends BaseCommand {

	private AbstractFolder folder;
	private AbstractFolder targetFolder;
	/**
	 * Parent at execute time; undo and redo both rely on it.
	 */
	private AbstractFolder parentFolder;
	private int targetIndex;
	private int originalIndex;

	/**
	 * Constructor.
	 *
	 * @param folder Folder that we want to move.
	 * @param targetFolder Folder that we want to set as parent.
	 * @param targetIndex Index of new position.
	 */
	public MoveFolderCommand(AbstractFolder folder, AbstractFolder targetFolder, int targetIndex) {
		this.folder = folder;
		this.targetFolder = targetFolder;
		this.targetIndex = targetIndex;
		setTarget(folder);
	}

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public void execute() {

		// A negative index is clamped to the first position.
		if (targetIndex < 0) {
			targetIndex = 0;
		}

		parentFolder = folder.getParentFolder();
		// Dropping a folder onto itself keeps it in its current parent.
		if (targetFolder.equals(folder)) {
			targetFolder = folder.getParentFolder();
		}
		// Must be read before redo removes the folder, because the index is lost after removal.
		originalIndex = folder.getParentFolder().getChildFolders().indexOf(folder);
		redo();
	}

	@Override
	public void undo() {
		targetFolder.removeChildFromFolder(folder);
		parentFolder.addChildToFolder(folder, originalIndex);

		addReverseChange(new PropertyChangeRecord(targetFolder, "refreshFolder"));
		addReverseChange(new PropertyChangeRecord(parentFolder, "refreshFolder"));
		super.undo();
	}

	@Override
	public void redo() {
		parentFolder.removeChildFromFolder(folder);
		// Removing the folder first shifts later siblings down by one. Example: moving from index
		// 1 to index 4 in the same parent inserts at 3, which places the folder just before the
		// sibling that was originally at 4.
		if( originalIndex < targetIndex && targetFolder.equals(parentFolder))
			// Moved: Fix the index to add to the new position
			targetFolder.addChildToFolder(folder, targetIndex - 1);
		else
			targetFolder.addChildToFolder(folder, targetIndex);

		addForwardChange(new PropertyChangeRecord(targetFolder, "refreshFolder"));
		addForwardChange(new PropertyChangeRecord(parentFolder, "refreshFolder"));
		super.execute();
	}

	@Override
	protected List<AbstractModel> getSelectionModels() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		// For a canvas folder the selection is its canvas, not the folder itself.
		if (folder instanceof CanvasFolder) {
			list.add(((CanvasFolder)folder).getAbstractCanvas());
		} else {
			list.add(folder);
		}
		return list;
	}
    
}

/*
 * Deletes a folder together with its subfolders and the screens they hold, with undo support. For
 * each canvas folder below the target, doOperation deletes its screen through a nested
 * page-deletion operation. A screen that cannot be deleted is kept by moving its canvas folder
 * directly under the target, and the target itself then stays. Plain subfolders are detached after
 * the walk. Undo and redo replay the recorded detaches, moves and nested operations, undo in
 * reverse order.
 */
package com.synezo.evc.operations.actions.folders;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RemoveFolderOperation extends Operation {

	private Folder targetFolder;

	/**
	 * Only nested page deletions that returned 0; undo runs them backwards and redo forwards.
	 */
	private List<Operation> operations;

	/**
	 * Maps each canvas folder moved under the target to the parent it came from, so undo can
	 * return it. HashMap order is unspecified, so these moves replay in no fixed order.
	 */
	private HashMap<AbstractFolder, AbstractFolder> movedFolders = new HashMap<AbstractFolder, AbstractFolder>();

	/**
	 * Set false as soon as one screen deletion fails; the target folder is then kept to hold the
	 * screens that were not deleted.
	 */
	private boolean removeWhole;

	private List<Folder> folders;

	/**
	 * Position of the target among its parent's children before removal; undo reinserts it there.
	 */
	private int folderIndex;

	public RemoveFolderOperation(AbstractModel f) {
		super(f);
		targetFolder = (Folder) f;
		operations = new ArrayList<Operation>();
		folders = new ArrayList<Folder>();
	}

	public List getParametersToShow() {
		return new ArrayList();
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		List allFolders = targetFolder.getAllChildFolders();

		removeWhole = true; // to check if the folder can be deleted

		// Example: a target holding plain folder A, which holds a canvas folder whose screen
		// cannot be deleted. The canvas folder moves under the target, A is detached and the
		// target stays.
		for (int i = allFolders.size() - 1; i >= 0; i--) {
			AbstractFolder subfolder = (AbstractFolder) allFolders.get(i);
			if (subfolder instanceof CanvasFolder) {
				int operationResult = deleteScreen((Screen) ((CanvasFolder) subfolder)
						.getAbstractCanvas());

				if (operationResult != 0) {
					movedFolders.put(subfolder, subfolder.getParentFolder());
					subfolder.getParentFolder().removeChildFromFolder(
							subfolder);
					targetFolder.addChildToFolder((CanvasFolder) subfolder);
					removeWhole = false;
				}
			} else if (subfolder instanceof Folder) {
				folders.add((Folder) subfolder);
			}
		}
		// Plain folders go only after every screen has been handled, so a kept canvas folder has
		// already been moved out of any folder detached here.
		for (Folder folder : folders) {
			folder.getParentFolder().removeChildFromFolder(folder);
		}
		if (removeWhole) {
			folderIndex = targetFolder.getParentFolder().getChildFolders()
					.indexOf(targetFolder);
			targetFolder.getParentFolder().removeChildFromFolder(targetFolder);
		}

		addRedoProperty(new PropertyChangeRecord(targetFolder.getParentFolder(),
				"refreshFolder"));

		// Result 2 means every screen deletion failed and there were no plain subfolders, so
		// nothing was removed.
		if (!removeWhole && operations.isEmpty() && folders.isEmpty())
			// nothing to remove
			return 2;

		return 0;
	}

	@Override
	public int undo() {
		List<Folder> reversedFolders = new ArrayList<Folder>();
		reversedFolders.addAll(folders);
		Collections.reverse(reversedFolders);
		// Reinserted in reverse of the order they were detached.
		for (Folder folder : reversedFolders) {
			folder.getParentFolder().addChildToFolder(folder);
		}
		if (!removeWhole) {
			for (AbstractFolder folder : movedFolders.keySet()) {
				if (folder instanceof CanvasFolder) {
					targetFolder.removeChildFromFolder((CanvasFolder) folder);
					movedFolders.get(folder).addChildToFolder(folder);
				}
			}
		}
		List<Operation> reversedOperations = new ArrayList<Operation>();
		reversedOperations.addAll(operations);
		Collections.reverse(reversedOperations);
		for (Operation operation : reversedOperations) {
			operation.undo();
		}

		if (removeWhole) {
			// indexOf gave -1 if the target was not among its parent's children, so it is appended
			// instead.
			if (folderIndex >= 0)
				targetFolder.getParentFolder().addChildToFolder(targetFolder,
						folderIndex);
			else
				targetFolder.getParentFolder().addChildToFolder(targetFolder);
		}

		addUndoProperty(new PropertyChangeRecord(targetFolder.getParentFolder(),
				"refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {
		// Replays the lists recorded by doOperation and does not call deleteScreen again.
		for (Operation operation : operations) {
			operation.redo();
		}
		for (Folder folder : folders) {
			folder.getParentFolder().removeChildFromFolder(folder);
		}
		if (removeWhole)
			targetFolder.getParentFolder().removeChildFromFolder(targetFolder);
		
		if (!removeWhole){
			for (AbstractFolder folder : movedFolders.keySet()) {
				if (folder instanceof CanvasFolder) {
					(movedFolders.get(folder)).removeChildFromFolder(folder);
					targetFolder.addChildToFolder((CanvasFolder) folder);
				}
			}
		}
		return 0;
	}

	public boolean canRedo() {
		return true;
	}

	public String getName() {
		return "remove"; //$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 1;
	}

	private int deleteScreen(Screen screen) {

		// Runs on the current command stack without a history entry. Only a result of 0 is kept in
		// operations, so undo and redo replay successful deletions only.
		Operation operation = new DeletePageActionOperation(screen);
		List parameters = operation.getParametersToShow();
		FilledOperationCommand command = new FilledOperationCommand(operation,
				parameters);
		Application.commandStack.executeWithoutHistory(command);

		if (command.getResult() == 0)
			operations.add(operation);

		// Returns the raw result; doOperation treats any nonzero value as a failed deletion.
		return command.getResult();
	}

	@Override
	public List<AbstractModel> getModelsUndo() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		// Built from the target's subfolders at call time, with canvases in place of canvas
		// folders and the target added last.
		List allFolders = targetFolder.getAllChildFolders();
		for (int i = allFolders.size() - 1; i >= 0; i--) {
			AbstractFolder subfolder = (AbstractFolder) allFolders.get(i);
			if (subfolder instanceof CanvasFolder)
				list.add((AbstractModel) ((CanvasFolder) subfolder)
						.getAbstractCanvas());
			else
				list.add(subfolder);
		}
		list.add(targetFolder);
		return list;
	}

	public List<AbstractModel> getSelectionModels() {
		// Empty, so nothing is selected after the removal.
		return new ArrayList<AbstractModel>();
	}
}

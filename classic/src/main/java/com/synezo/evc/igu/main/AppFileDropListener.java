package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.gui.dialogs.BusinessObjectDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * An application file drop listener, which receives files and performs
 * operations defined in {@link AppDropTargetListener$AppDropOperations} enum. The listener checks
 * when a file is dropped the scope of the application and executes the operation.
 */
public class AppFileDropListener implements TransferDropTargetListener {

	/**
	 * Result of the last resolveOperation call, read later by performDrop; NONE and an empty path
	 * until a drag has been checked.
	 */
	private AppDropTargetListener$AppDropOperations operation = AppDropTargetListener$AppDropOperations.NONE;
	private String pendingPath = "";

	/**
	 * Sets the drop operation to copy.
	 */
	public void dragEnter(DropTargetEvent e) {
		// Every drag is shown as a copy, whatever modifier keys are held.
		e.detail = DND.DROP_COPY;
	}

	/**
	 * Ignore.
	 *
	 * @see org.eclipse.swt.dnd.DropTargetListener#dragLeave(DropTargetEvent)
	 */
	public void dragLeave(DropTargetEvent e) {
		// ignore
	}

	/**
	 * Ignore.
	 *
	 * @see org.eclipse.swt.dnd.DropTargetListener#dragOperationChanged(DropTargetEvent)
	 */
	public void dragOperationChanged(DropTargetEvent e) {
		// ignore
	}

	/**
	 * Ignore.
	 *
	 * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(DropTargetEvent)
	 */
	public void dragOver(DropTargetEvent e) {
		// ignore
	}

	/**
	 * Receives the drop and does the action
	 *
	 * @see org.eclipse.swt.dnd.DropTargetListener#drop(DropTargetEvent)
	 */
	public void drop(DropTargetEvent event) {
		// On Mac isEnabled accepts everything, so the files are checked here, on the data
		// delivered with the drop.
		if (GefUtilities.macPlatform) {
			// We get data values in a different position
			Object data = event.data;
			// On Mac a drop without a string array of paths is ignored.
			if (data == null || !(data instanceof String[])) {
				return;
			}
			String[] droppedFiles = (String[]) data;
			if (canAccept(droppedFiles, event)) {
				performDrop(event);
			}
		} else {
			// Elsewhere the operation resolved in isEnabled is executed without checking the files
			// again.
			performDrop(event);
		}
	}

	/**
	 * Ignore.
	 *
	 * @see org.eclipse.swt.dnd.DropTargetListener#dropAccept(DropTargetEvent)
	 */
	public void dropAccept(DropTargetEvent event) {
		// ignore.
	}

	/**
	 * Returns the file transfer.
	 *
	 * @see org.eclipse.jface.util.TransferDropTargetListener#getTransfer()
	 */
	public Transfer getTransfer() {
		return FileTransfer.getInstance();
	}

	/**
	 * Always enabled on Mac, otherwise checks whether the dragged files can be accepted
	 *
	 * @see org.eclipse.jface.util.TransferDropTargetListener#isEnabled(DropTargetEvent)
	 */
	public boolean isEnabled(DropTargetEvent event) {
		if (GefUtilities.macPlatform) {
			return true;
		} else {
			FileTransfer fileTransfer = (FileTransfer) getTransfer();
			// The paths are read from the current data type while dragging, before the drop
			// delivers its data.
			Object data = fileTransfer.nativeToJava(event.currentDataType);

			if (data != null && data instanceof String[]) {
				String[] droppedFiles = (String[]) data;
				return canAccept(droppedFiles, event);
			} else {
				return false;
			}
		}
	}

	/**
	 * Determines if the file drop has to be listened depending on the file type.
	 * @param droppedFiles An array of the dropped files.
	 * @param event The drop target event
	 * @return true if the file can be listened, false in other case.
	 */
	public boolean canAccept(String[] droppedFiles, DropTargetEvent event) {
		// Resolving also stores the operation and path, so every call here prepares what
		// performDrop will run.
		if (resolveOperation(droppedFiles, event) != AppDropTargetListener$AppDropOperations.NONE) {
			return true;
		}

		return false;
	}

	/**
	 * Resolves the operation to do with a dropped file due to its type.
	 * @param fileArray An array of the dropped files.
	 * @param event The drop target event
	 * @return The resolved drop operation.
	 */
	private AppDropTargetListener$AppDropOperations resolveOperation(String[] fileArray, DropTargetEvent event) {
		AppDropTargetListener$AppDropOperations retVal = AppDropTargetListener$AppDropOperations.NONE;
		String operationFile = "";
		// Missing, unreadable and non-regular files are left out here, so they do not count
		// towards the single-file rule.
		List<File> fileList = this.toExistingFiles(fileArray);

		// Only one file allowed to drop. If more than one file is dropped,
		// nothing is opened/imported/etc.
		if (fileList.size() == 1) {
			// Matching is by case-sensitive suffix; a file with any other extension leaves NONE
			// and an empty path.
			for (File file : fileList) {
				if (file.getName().endsWith(".vp")) { // It is a project file to open
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.OPEN_PROJECT;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".vpa")) { // It is a screen file to import
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.IMPORT_SCREEN;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".vpt")) { // It is a template file to import
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".vcc")) { // It is a master file to import
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.IMPORT_MASTER;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".jpl")) { // It is a widget library file to import
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.IMPORT_WIDGET_LIBRARY;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".vpc")) { // It is a Comments file to import
					if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
						retVal = AppDropTargetListener$AppDropOperations.IMPORT_COMMENTS;
						operationFile = file.getPath();
					} else {
						retVal = AppDropTargetListener$AppDropOperations.NONE;
					}

				} else if (file.getName().endsWith(".csv")) { // It is a reqs/bo file to import
					// A CSV file becomes a requirements import when the requirements editor is
					// available, and a records import otherwise.
					if (EditorManager.isEditorTypeAvailable(EditorType.REQUIREMENTS)) {
						if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
							retVal = AppDropTargetListener$AppDropOperations.IMPORT_REQUIREMENTS;
							operationFile = file.getPath();
						} else {
							retVal = AppDropTargetListener$AppDropOperations.NONE;
						}
					} else {
						if (retVal == AppDropTargetListener$AppDropOperations.NONE) {
							retVal = AppDropTargetListener$AppDropOperations.IMPORT_BO_RECORDS;
							operationFile = file.getPath();
						} else {
							retVal = AppDropTargetListener$AppDropOperations.NONE;
						}
					}
				}
			}
		}

		// Here we check if the file open/import operation is allowed in the moment the file dropping is done,
		//  according to the scope of the application actually.
		if (!isOperationAllowed(retVal, event)) {
			retVal = AppDropTargetListener$AppDropOperations.NONE;
		}

		// Remember the resolved operation and file, so that performDrop can execute it later.
		setOperation(retVal);
		// The path stays empty when no file matched.
		setPath(operationFile);
		return retVal;
	}

	/**
	 * Transforms an array of String paths into a list of existing files.
	 *
	 * @param array
	 *            The array od file routes.
	 * @return A list of existing files in the path array.
	 */
	private List<File> toExistingFiles(String[] array) {

		// Null input or null entries give an empty list, never null.
		List<File> files = new ArrayList<File>();
		if (array != null) {
			for (String p : array) {
				if (p != null) {
					File file = new File(p);
					if (file.exists() && file.canRead() && file.isFile()) {
						files.add(file);
					}
				}
			}
		}
		return files;
	}

	/**
	 * Determines if the main workbench shell is active, or no other visible shell is open.
	 *
	 * @return True if no other dialog is in front of the main shell, False in other case.
	 */
	private boolean isActiveShell() {
		Shell mainShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The main shell being the active one is enough.
		if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null
				&& Display.getDefault().getActiveShell().equals(mainShell)) {
			return true;
		}
		if (Display.getDefault() != null && mainShell != null) {
			// Otherwise any other visible, undisposed shell counts as being in front of the main
			// shell, and the check fails.
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.equals(mainShell) && shell.isVisible() && !shell.isDisposed()) {
					return false;
				}
			}
			return true;
		}
		// Without a display or main shell the check passes.
		return true;
	}

	/**
	 * Determines if the operation can be done with the actual scope of the application.
	 *
	 * @param operation
	 * 			The importer or opener operation to do depending on the file type.
	 * @param event
	 *            The drop target event.
	 *
	 * @return True if the operation is possible to do considering the scope of the application, False in other case.
	 */
	private boolean isOperationAllowed(AppDropTargetListener$AppDropOperations operation, DropTargetEvent event) {

		// If the cursor is over the business object dialog, only record imports
		//  into that dialog are allowed.
		Shell cursorShell = null;
		if (Display.getDefault() != null) {
			// The shell under the cursor, not the focused one, decides which rules apply.
			Control cursorControl = Display.getDefault().getCursorControl();
			if (cursorControl != null) {
				cursorShell = cursorControl.getShell();
			}
		}
		boolean activeShell = isActiveShell();
		// The dialog is recognized by the "name" data on its shell; with a limited editor scope
		// this branch is never taken.
		if (!Application.edition.isRestricted() && cursorShell != null && cursorShell.getData("name") != null && "com.synezo.evc.igu.dialogs.pj".equals(cursorShell.getData("name"))) { // The dialog is the BO modal dialog
			if (operation == AppDropTargetListener$AppDropOperations.IMPORT_BO_RECORDS) {
				// Record imports need a non-zero "operation" value on the dialog shell; any other
				// operation over this dialog reaches the final false.
				if (cursorShell.getData("operation") != null && ((Integer) cursorShell.getData("operation")) != 0) {
					return true;
				} else {
					return false;
				}
			}
		} else if (activeShell) { // We won't manage any operation until the dialog is closed!

			// Opening of a project file
			if (operation == AppDropTargetListener$AppDropOperations.OPEN_PROJECT) {
				// Projects open only outside preview and while the project is not busy.
				if (!GefHelpers.isPreviewActive() && !EditorManager.busy) {
					return true;
				}
				return false;
			}

			// Importing of different type of File
			if (operation == AppDropTargetListener$AppDropOperations.IMPORT_SCREEN || operation == AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE
					|| operation == AppDropTargetListener$AppDropOperations.IMPORT_MASTER || operation == AppDropTargetListener$AppDropOperations.IMPORT_WIDGET_LIBRARY) {

				boolean contentScope = !GefHelpers.isPreviewActive() && EditorManager.isEditorTypeAvailable(EditorType.USER_INTERFACE);
				boolean mainPanelScope;
				// With a limited editor scope templates and masters are refused, while screens and
				// widget libraries are still allowed.
				if (Application.edition.isRestricted() && (operation == AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE || operation == AppDropTargetListener$AppDropOperations.IMPORT_MASTER)) {
					mainPanelScope = false;
				} else {
					mainPanelScope = true;
				}

				if (contentScope && mainPanelScope) {
					return true;
				} else {
					return false;
				}
			}

			// Comments need an unlimited editor scope and requirements a scope that is not
			// requirements-limited; otherwise they fall through to false.
			if (operation == AppDropTargetListener$AppDropOperations.IMPORT_COMMENTS && !Application.edition.isRestricted()) {
				if (!GefHelpers.isPreviewActive() && EditorManager.isEditorTypeAvailable(EditorType.COMMENTS)) {
					return true;
				} else {
					return false;
				}
			}

			if (operation == AppDropTargetListener$AppDropOperations.IMPORT_REQUIREMENTS && !Application.edition.isRequirementsDisabled()) {
				if (!GefHelpers.isPreviewActive() && EditorManager.isEditorTypeAvailable(EditorType.REQUIREMENTS)){
					return true;
				} else {
					return false;
				}
			}
		}

		// Anything not matched above, including NONE and record imports outside the dialog, is
		// refused.
		return false;
	}

	/**
	 * Gets the operation which the listener is ready to do.
	 *
	 * @return The operation operation.
	 */
	private AppDropTargetListener$AppDropOperations getOperation() {
		return operation;
	}

	/**
	 * Sets the operation the file dropper has to do due to the kind of file.
	 *
	 * @param operation
	 *            The operation operation.
	 */
	private void setOperation(AppDropTargetListener$AppDropOperations operation) {
		this.operation = operation;
	}

	/**
	 * Gets the path which the listener is ready to open.
	 *
	 * @return The path of the file to open.
	 */
	private String getPath() {
		return pendingPath;
	}

	/**
	 * Sets the path to be opened when a drop is done..
	 *
	 * @param path
	 *            The path of the file to open.
	 */
	private void setPath(String path) {
		pendingPath = path;
	}

	/**
	 * Executes a command depending on the pending operation to be done due to
	 * the scope of the file dropped.
	 *
	 * @param event
	 *            The drop event object.
	 */
	private void performDrop(DropTargetEvent event) {

		// Runs the operation stored by the last resolveOperation call, with the path stored
		// alongside it.
		if (getOperation() == AppDropTargetListener$AppDropOperations.OPEN_PROJECT) {

			String path = getPath();
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			new OpenProjectAction(window, path).run();

		} else if (getOperation() == AppDropTargetListener$AppDropOperations.IMPORT_BO_RECORDS) {

			// Records go to the business object dialog kept as data of the shell holding the drop target; with any
			// other shell data nothing happens.
			DropTarget target = (DropTarget) event.widget;
			Shell shell = target.getControl().getShell();
			if (shell.getData() instanceof BusinessObjectDialog) {
				BusinessObjectDialog dialog = (BusinessObjectDialog) shell.getData();
				dialog.importRecords(new File(getPath()));
			}
		} else if (isImportOperation(getOperation())) {
			// Imports run through the application command stack; a null command is skipped.
			Command command = DropCommands.createCommand(getOperation(), getPath());
			if (command != null) {
				Application.commandStack.execute(command);
			}
		}
	}

	/**
	 * Returns true if the operation parameter references one of the import operations..
	 *
	 * @param operation The operation to execute.
	 * @return True if the path of the operations belongs to the import operations.
	 */
	private boolean isImportOperation(AppDropTargetListener$AppDropOperations operation) {

		// OPEN_PROJECT, IMPORT_BO_RECORDS and NONE are excluded; performDrop handles the first two
		// in their own branches and ignores NONE.
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_SCREEN) {
			return true;

		}
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE) {
			return true;
		}
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_MASTER) {
			return true;
		}
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_WIDGET_LIBRARY) {
			return true;
		}
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_COMMENTS) {
			return true;
		}
		if (operation == AppDropTargetListener$AppDropOperations.IMPORT_REQUIREMENTS) {
			return true;
		}
		return false;
	}
}

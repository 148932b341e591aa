/*
 * Re-runs the owner's import operation each time the watched file path field changes. Edits whose
 * path is null or names no existing file are ignored. Otherwise any earlier imported screen is
 * undone, the path becomes the first operation parameter, and a zero return pushes the operation's
 * screens and imported screen into the owner's content widget.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * File path modify listener.
 */
class FilePathModifyListener2 implements ModifyListener {

	final ImportPageComposite owner;
	
	private final FileInputField pathSource;

	/**
	 * Creates the listener.
	 * @param pathSource the path source.
	 */
	FilePathModifyListener2(final ImportPageComposite owner, FileInputField pathSource) {
		this.owner = owner;
		this.pathSource = pathSource;
	}

	/**
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		String path = pathSource.getValue();
		if((path != null) && (new File(path)).exists()) {
			// Undo only when an earlier run left an imported screen.
			if(ImportPageComposite.getImportOperation(owner).getImportedScreen() != null) {
				ImportPageComposite.getImportOperation(owner).undo();
			}

			Vector parameters = new Vector();
			OperationParameter param = new OperationParameter();
			param.setValue((Object) path);
			parameters.add(0, param);
			int returnValue = ImportPageComposite.getImportOperation(owner).execute2(parameters, true);  
			// Any nonzero return leaves the content widget untouched.
			if(returnValue == 0) {
				owner.contentWidget.setScreens(ImportPageComposite.getImportOperation(owner).getScreens());
				owner.contentWidget.setScreen(ImportPageComposite.getImportOperation(owner).getImportedScreen());
			}
		}
	}
}

/*
 * On mouse release, lets the user pick files through the owning panel and adds each one to that
 * panel. For each file it records whether adding reported an existing duplicate, then refreshes
 * the panel. Press and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import java.io.File;
import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class FileListMouseListener implements MouseListener {
	
	final AddButtonComposite composite;
	
	@Override
	public void mouseUp(MouseEvent event) {
		List<File> files = ImageFilesPanel.pickFiles(AddButtonComposite.getOwner(composite));
		// There is one entry per picked file, in pick order. An empty pick gives an empty array,
		// and only the refresh runs.
		Boolean existsExistingDuplicate[] = new Boolean[files.size()];
		for (int iFile = 0; iFile < files.size(); ++iFile) {
			File file = files.get(iFile);
			
			existsExistingDuplicate[iFile] = ImageFilesPanel.addFileOf(AddButtonComposite.getOwner(composite), file); 
		}
		boolean showAlertForExistingDuplicates = false;
		for (Boolean existsDuplicate : existsExistingDuplicate) {
			if (existsDuplicate) {
				showAlertForExistingDuplicates = true;
				break;
			}
		}
		
		AddButtonComposite.getOwner(composite).refresh();
	}

	@Override
	public void mouseDown(MouseEvent event) { }

	@Override
	public void mouseDoubleClick(MouseEvent event) { }

	FileListMouseListener(AddButtonComposite addbuttoncomposite) {
		composite = addbuttoncomposite;
	}
}

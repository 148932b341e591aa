/*
 * Lets the user pick a Flash file through an open dialog filtered by FlashItem.FLASH_EXTENSIONS.
 * The chosen path is stored on the owning palette, and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.items.FlashItem;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

class FlashBrowseListener implements SelectionListener {
	final FlashCompoPalette owner;

	FlashBrowseListener(FlashCompoPalette owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		FileDialog dialog = new FileDialog(this.owner.getShell(), SWT.OPEN);
		dialog.setFilterExtensions(FlashItem.FLASH_EXTENSIONS);

		String filePath = dialog.open();

		// A null result means the dialog was closed without choosing a file.
		if (filePath == null) {
			return;
		}

		File f = new File(filePath);
		// A path that does not exist on disk leaves the current selection unchanged and fires
		// nothing.
		if (!f.exists()) {
			return;
		}

		FlashCompoPalette.setSelectedFile(this.owner, filePath);
		this.owner.firePropertyChange("Operation", null, null);
	}
}

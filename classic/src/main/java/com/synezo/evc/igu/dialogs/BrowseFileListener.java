/*
 * Opens a file-open dialog when the button it listens to is selected. When the user picks a path,
 * it writes that path into the owner's path text and notifies the owner's own listeners.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;

class BrowseFileListener extends SelectionAdapter {
	final FileChooserComposite owner;

	BrowseFileListener(FileChooserComposite theOwner) {
		this.owner = theOwner;
	}

	public void widgetSelected(SelectionEvent e) {
		// The filter comes from parameter.getFilter(). A null or empty value falls back to "*.*".
		FileDialog fileDialog = new FileDialog(this.owner.getShell(), SWT.OPEN);
		if (this.owner.parameter.getFilter() == null || this.owner.parameter.getFilter().toString().equalsIgnoreCase("")) {
			fileDialog.setFilterExtensions(new String[] { "*.*" });
		} else {
			fileDialog.setFilterExtensions(new String[] { this.owner.parameter.getFilter().toString() });
		}
		String openPath = fileDialog.open();
		// A cancelled dialog returns null. Null and empty results leave the text and the listeners
		// untouched.
		if (openPath != null && !openPath.equals("")) {
			FileChooserComposite.getPathText(this.owner).setText(openPath);
			Event event = new Event();
			// The event's widget is the owner composite, so its listeners see the composite as the
			// source, not the button.
			event.widget = this.owner;
			this.owner.notifyListeners(24, event);
		}
	}
}

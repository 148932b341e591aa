package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.actions.EVCImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Listener por boton para abrir el diálogo correspondiente.
 * 
 */

class FileBrowseListener implements SelectionListener {

	final SetValueElementComposite owner;

	FileBrowseListener(SetValueElementComposite setValueElementComposite) {
		this.owner = setValueElementComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		// Open the dialog
		FileDialog dlg = new FileDialog(owner.getShell(), SWT.OPEN);
		// A single filter entry holding all permitted image types.
		dlg.setFilterExtensions(new String[] { EVCImage
				.getPermittedTypesAsString() });
		// Obtain the selected file
		String selpath = dlg.open();

		// open() returns null on cancel, which leaves the text as it was. Only a single path
		// can be chosen.
		if (selpath != null) {
			SetValueElementComposite.getElementText(owner).setText(selpath);
		}
	}
}

/*
 * Opens a GoogleFontsDialog over the application's main shell as soon as a mouse button goes down
 * on any widget this listener is attached to. Releases and double clicks are ignored.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.gui.dialogs.GoogleFontsDialog;
import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class DialogOpenListener implements MouseListener {

	final FontDropdown owner;
	
	DialogOpenListener(FontDropdown dropdown) {
		super();
		owner = dropdown;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		GoogleFontsDialog dialog = new GoogleFontsDialog(Application.getMainShell());
		dialog.open();
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}


}

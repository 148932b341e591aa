/*
 * Clears a FileInputField on mouse press by setting both its object value and its string value to
 * null; release and double-click are ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ClearOnClickListener implements MouseListener { 
	final FileInputField owner;

	ClearOnClickListener(FileInputField owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {
		owner.setValue((Object) null);
		owner.setValue((String) null);
	}

	public void mouseDoubleClick(MouseEvent e) {

	}

}

/*
 * Mouse listener that opens the platform preference dialog on the page with the id
 * UserInterfacePreferencePage on each button press; releases and double clicks do nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.dialogs.PreferencesUtil;

class PreferencesLinkListener implements MouseListener {
	final CenterContentDialog owner;

	PreferencesLinkListener(CenterContentDialog owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {
		
	}

	public void mouseDown(MouseEvent e) {
		PreferencesUtil.createPreferenceDialogOn(null, "UserInterfacePreferencePage", null, null).open();
	}

	public void mouseDoubleClick(MouseEvent e) {
		
	}

}

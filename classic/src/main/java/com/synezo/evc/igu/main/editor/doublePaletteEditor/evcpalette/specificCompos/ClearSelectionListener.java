/*
 * Clears a menu item's icon when the user selects this control: the icon path is set to null, the
 * icon is hidden, and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearSelectionListener implements SelectionListener {
	final MenuItemCompo owner;

	ClearSelectionListener(MenuItemCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		MenuItemCompo.setIconPath(this.owner, null);
		this.owner.updateIconVisibility(false);
		this.owner.firePropertyChange("Operation", null, null);
	}
}

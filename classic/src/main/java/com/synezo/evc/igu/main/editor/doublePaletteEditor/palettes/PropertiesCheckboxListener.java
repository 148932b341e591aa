package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Calls the treeViewr object to show or not the checkbox according the property selection.
 */
class PropertiesCheckboxListener extends SelectionAdapter {
	final PropertiesPalette palette;

	private final Button checkBox;

	PropertiesCheckboxListener(PropertiesPalette pal, Button checkBox) {
		super();
		palette = pal;
		this.checkBox = checkBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		// Passes the checkbox's current state straight through, so each click flips the option.
		palette.treeView.getViewOptions().setShowCheckboxes(checkBox.getSelection());
	}
}

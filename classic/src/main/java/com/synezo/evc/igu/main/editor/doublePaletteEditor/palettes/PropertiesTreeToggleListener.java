package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Calls the treeViewr object to change the tree or linear property view mode.
 */
class PropertiesTreeToggleListener extends SelectionAdapter {
	final PropertiesPalette palette;

	private final Button treeToggle;

	PropertiesTreeToggleListener(PropertiesPalette pal, Button treeToggle) {
		super();
		palette = pal;
		this.treeToggle = treeToggle;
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
		// Tree mode when the button is selected, and the linear view when it is cleared; the
		// button's state is passed as it stands.
		palette.treeView.setTreeMode(treeToggle.getSelection());
	}


}

/*
 * Passes the filter check box state to the panel's controller: each normal selection reads the box
 * and sets the controller's offset flag, while a default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Passes the filter check box state to the panel's controller.
 */
class FilterSelectionListener implements SelectionListener {
	final PropertiesPanel panel;

	FilterSelectionListener(PropertiesPanel panel) {
		this.panel = panel;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The box is read when the event fires, so the value passed is its state after the click.
		PropertiesPanel.getController(panel).setOffsetActive(PropertiesPanel.getFilterCheckBox(panel).getSelection());
	}
}

package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Refreshes the panel when selected.
 */
class RefreshSelectionListener implements SelectionListener {

	final PropertiesPanel panel;

	RefreshSelectionListener(PropertiesPanel panel) {
		this.panel = panel;
	}

	/**
	 *{@inheritDoc}
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only a normal selection refreshes the panel. Default selection does nothing.
		panel.refresh();
	}
}

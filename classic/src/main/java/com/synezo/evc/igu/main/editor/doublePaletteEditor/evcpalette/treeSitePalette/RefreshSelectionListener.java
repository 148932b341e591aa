package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Shows the on-top tip when the help button is selected.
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
		// Only a normal selection shows the on-top tip. Default selection does nothing.
		panel.showTip();
	}
}

package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * This is a listener that saves the sash weights when the sash form is
 * disposed.
 */
class ViewOptionsToolbar implements DisposeListener {
	final PalettePanel panel;
	

	/**
	 * @param pPanel
	 */
	ViewOptionsToolbar(PalettePanel pPanel) {
		panel = pPanel;
	}

	/**
	 * Dispose listeners run before the widget is destroyed, so the form's weights can still be
	 * read here.
	 */
	public void widgetDisposed(DisposeEvent e) {
		// Save the weights every time the thingy is disposed
		PaletteSettings.setPanelWeights(
				panel.getPalettePanelID(),
				panel.sashForm.getWeights());
	}

}

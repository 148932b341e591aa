/*
 * Sets the CollapsiblePanel's highlighted flag while the mouse is over the tracked control and
 * redraws the header so its painting follows the flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class HoverTrackListener extends MouseTrackAdapter {

	final CollapsiblePanel panel;

	HoverTrackListener(CollapsiblePanel panel) {
		this.panel = panel;
	}

	public void mouseEnter(MouseEvent e) {
		panel.highlighted = true;
		panel.header.redraw();
	}

	public void mouseExit(MouseEvent e) {
		panel.highlighted = false;
		panel.header.redraw();
	}
}

package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Gives the focus to the ScrollSectionBar when it is clicked.
 */
class FocusOnClickListener implements MouseListener {
	final ScrollSectionBar panel;
	
	FocusOnClickListener(ScrollSectionBar panel) {
		this.panel = panel;
	}

	public void mouseDoubleClick(MouseEvent e) {
		//nothing to do
	}

	/**
	 * Any mouse button focuses the bar; the button and position are ignored.
	 */
	public void mouseDown(MouseEvent e) {
		panel.setFocus();	
	}

	public void mouseUp(MouseEvent e) {
		//nothing to do
	}

}

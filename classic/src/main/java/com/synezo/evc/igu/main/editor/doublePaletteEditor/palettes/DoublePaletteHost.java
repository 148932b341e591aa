package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Just a listener to add a gradient to the given sash when it needs to change
 * somehow
 */
class DoublePaletteHost implements Listener {
	final PalettePanel panel;

	private final Sash sash;

	DoublePaletteHost(PalettePanel bpp, Sash sash) {
		this.panel = bpp;
		this.sash = sash;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event
	 * )
	 */
	public void handleEvent(Event e) {
		// Repainted on every resize, because the gradient image's height is fixed to the sash
		// height at the moment it is drawn.
		panel.applyGradient(sash);
	}
}

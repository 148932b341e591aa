package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/*
 * Left and right borders for the composite
 */
class BorderPaintListener implements PaintListener {
    final WelcomeDialog owner;
	
	/**
	 * The composite to retrieve positions
	 */
	private final PComposite composite;
	
	/**
	 * Creates the listener
	 * @param p_designTextArea The composite to retrieve positions
	 */
	BorderPaintListener (WelcomeDialog owner, PComposite p_designTextArea) {
        this.owner = owner;
		this.composite = p_designTextArea;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	public void paintControl(PaintEvent e) {
		Rectangle bounds = this.composite.getBounds();
		e.gc.setForeground(ThemeResources.colorHex21C0C0);
		e.gc.drawLine(0, 0, 0, bounds.height - 1);				
		e.gc.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height - 1);				
	}
}

/*
 * On each selection the luminosity scale's value is applied to the target panel and stored in its
 * luminosity field, and the preview composite is redrawn when present.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionRedrawListener implements SelectionListener {
	
	final RedrawablePanel target;

	SelectionRedrawListener(RedrawablePanel target) {
		this.target = target;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// DO NOTHING
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		RedrawablePanel.applyLuminosityOf(target, target.luminosityScale.getValue());
		target.luminosity = target.luminosityScale.getValue();
		
		// The preview may not exist, so the redraw is skipped then.
		if (target.previewComposite != null)
			target.previewComposite.redraw();
	}
}

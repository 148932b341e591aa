/*
 * Redraws the owning RedrawablePanel's preview composite on each selection; default selection does
 * nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedrawSelectionListener implements SelectionListener {
	final RedrawablePanel owner;

	RedrawSelectionListener(RedrawablePanel gradientDialog) {
		owner = gradientDialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            owner.previewComposite.redraw();
        }
}

package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

/*
 * Forwards a mouse exit to the toolbar shell once the cursor has left its bounds.
 */
class TraverseKeyListener implements MouseTrackListener {
	final FullScreenAction owner;

	TraverseKeyListener(FullScreenAction host) {
		this.owner = host;
	}

	@Override
	public void mouseHover(MouseEvent arg0) {

	}

	@Override
	public void mouseExit(MouseEvent arg0) {
		if (!owner.toolbarShell.getBounds().contains(
				Display.getDefault().getCursorLocation())) {
			owner.toolbarShell.notifyListeners(SWT.MouseExit, null);
		}
	}

	@Override
	public void mouseEnter(MouseEvent arg0) {

	}
}

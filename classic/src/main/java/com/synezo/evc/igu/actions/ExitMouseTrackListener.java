/*
 * Passes a mouse-exit on to the full-screen toolbar shell only when the cursor has actually left
 * that shell's bounds.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

class ExitMouseTrackListener implements MouseTrackListener {

	final FullScreenAction fullScreenAction;

	ExitMouseTrackListener(final FullScreenAction fullScreenAction) {
		this.fullScreenAction = fullScreenAction;
	}
	
	public void mouseHover(MouseEvent e) {
		//Nothing
	}
	
	public void mouseExit(MouseEvent e) {
		
		// The cursor is checked against the shell's bounds in display coordinates, so an exit that
		// stays inside the shell sends nothing.
		if (!fullScreenAction.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation())) {
			fullScreenAction.toolbarShell.notifyListeners(SWT.MouseExit, null);
		}
	}
	
	public void mouseEnter(MouseEvent e) {
		//Nothing
	}
}

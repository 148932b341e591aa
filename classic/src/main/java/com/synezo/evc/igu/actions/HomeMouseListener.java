/*
 * Mouse listener for a `FullScreenAction`: a release of button 1 runs the editor's registered
 * go-home action, and every release, whatever the button, puts focus back on the full-screen
 * shell.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class HomeMouseListener implements MouseListener {
	final FullScreenAction owner;
	HomeMouseListener(FullScreenAction owner) {
		this.owner = owner;
	}
	public void mouseDoubleClick(MouseEvent e) {}
	public void mouseDown(MouseEvent e) {}
	public void mouseUp(MouseEvent e) {
		if(e.button==1)
			owner.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.goHome").run();
		FullScreenAction.fullScreenShell.setFocus();
	}
}

/*
 * Mouse listener for a full-screen view: a left-button release runs the editor's registered back
 * action, and any button release then gives focus back to the shared full-screen shell.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/* package */class BackActionClickListener implements MouseListener {

	final FullScreenAction owner;

	BackActionClickListener(final FullScreenAction owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {}

	@Override
	public void mouseDown(final MouseEvent e) {}

	@Override
	public void mouseUp(final MouseEvent e) {
		if (e.button == 1) {
			owner.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.backAction")
				.run();
		}
		FullScreenAction.fullScreenShell.setFocus();
	}
}

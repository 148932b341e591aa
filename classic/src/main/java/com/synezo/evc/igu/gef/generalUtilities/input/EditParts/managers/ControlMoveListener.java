/*
 * Relays SWT move and resize events of a control to a BaseDirectEditManager. A move queues a
 * RefreshRunnable on the default display, and a resize updates the manager's feedback at once.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Display;

class ControlMoveListener extends ControlAdapter {

	final BaseDirectEditManager handler;

	ControlMoveListener(BaseDirectEditManager handler) {
		this.handler = handler;
	}

	@Override
	public void controlMoved(ControlEvent ce) {
		// asyncExec returns without waiting. The runnable receives this listener, and getHandler
		// lets it reach the manager.
		Display.getDefault().asyncExec(new RefreshRunnable(this));
	}

	@Override
	public void controlResized(ControlEvent ce) {
		BaseDirectEditManager.updateFeedbackOf(handler);
	}

	/**
	 * @param controlMoveListener the listener whose handler is returned
	 * @return Returns the handler.
	 */
	static BaseDirectEditManager getHandler(ControlMoveListener controlMoveListener) {
		return controlMoveListener.handler;
	}

}

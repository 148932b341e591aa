/*
 * Timer task that moves the figure in its container from x offset 0 to its width, by step every 3
 * ms on the UI thread. At the end it restores the figure and reports the end.
 */
package com.synezo.evc.igu.Commands.events.effects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

class SlideOutRightTask implements Runnable {

	float offset;

	final SlideEffectCommand owner;

	private final float step;

	SlideOutRightTask(final SlideEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		offset = 0;
	}

	public void run() {
		try {
			if (!owner.figure.isVisible()) {
				owner.figure.setVisible(true);
			}
			// The first value at or past the width is drawn at the width: width 10 and step 3 draw
			// 0, 3, 6, 9, then 10 for 12, and 13 ends.
			if (offset >= owner.figure.getBounds().width && offset - step < owner.figure.getBounds().width) {
				offset = owner.figure.getBounds().width;
			} else if (offset >= owner.figure.getBounds().width) {
				owner.restore();
				owner.notifyFinished();
				return;
			}

			Rectangle nRect = new Rectangle((int) offset, 0, owner.figure
					.getBounds().width, owner.figure.getBounds().height);
			IFigure parent = owner.figure.getParent();
			
			parent.setConstraint(owner.figure, nRect);
			owner.figure.getParent().repaint();
			
			// An exception thrown before this call ends the loop without restore or notification.
			Display.getCurrent().timerExec(3,
					this);

			offset = offset + step;
		} catch (Exception e) {
			// No problem
		}
	}
}

/*
 * Timer task that moves the figure in its container from y offset 0 down to its height, by step
 * every 3 ms on the UI thread. At the end it restores the figure and reports the end.
 */
package com.synezo.evc.igu.Commands.events.effects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

class SlideOutDownTask implements Runnable {

	float offset;

	final SlideEffectCommand owner;

	private final float step;

	SlideOutDownTask(final SlideEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		offset = 0;
	}

	public void run() {
		try {
			if (!owner.figure.isVisible()) {
				owner.figure.setVisible(true);
			}
			// The height is read on each tick and stays the same because the constraint keeps the
			// size. The first value at or past it is drawn at the height: height 10 and step 3
			// draw 0, 3, 6, 9, then 10 for 12, and 13 ends.
			if (offset >= owner.figure.getBounds().height && offset - step < owner.figure.getBounds().height) {
				offset = owner.figure.getBounds().height;
			} else if (offset >= owner.figure.getBounds().height) {
				owner.restore();
				owner.notifyFinished();
				return;
			}
			
			Rectangle nRect = new Rectangle(0, (int) offset, owner.figure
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

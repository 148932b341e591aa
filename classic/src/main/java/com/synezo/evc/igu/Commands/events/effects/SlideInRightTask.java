/*
 * Timer task that moves the figure in its container from an x offset equal to its width down to 0,
 * by step every 3 ms on the UI thread. At the end it restores the figure and reports the end; an
 * exception also restores the figure and reports.
 */
package com.synezo.evc.igu.Commands.events.effects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

class SlideInRightTask implements Runnable {

	float offset;

	final SlideEffectCommand owner;

	private final float step;

	SlideInRightTask(final SlideEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		offset = owner.figure.getBounds().width;
	}

	public void run() {
		try {
			if (!owner.figure.isVisible()) {
				owner.figure.setVisible(true);
			}
			// The last value not below 0 is drawn as 0 and the next tick ends: width 10 and step 3
			// draw 10, 7, 4, then 0 for 1, and -3 ends.
			if (offset >= 0 && offset - step < 0) {
				offset = 0;
			} else if (offset <= 0) {
				owner.restore();
				owner.notifyFinished();
				return;
			}

			// The constraint reuses the figure's width and height, so each tick changes only the x
			// position in the container.
			Rectangle nRect = new Rectangle((int) offset, 0, owner.figure
					.getBounds().width, owner.figure.getBounds().height);
			IFigure parent = owner.figure.getParent();
			parent.setConstraint(owner.figure, nRect);
			owner.figure.getParent().repaint();

			Display.getCurrent().timerExec(3,
					this);

			offset = offset - step;
		} catch (Exception e) {
			// The slide cannot go on: put the figure back and end the effect.
			try {
				owner.restore();
			} catch (Exception restoreFailure) {
				// Figure already gone
			}
			owner.notifyFinished();
		}
	}
}

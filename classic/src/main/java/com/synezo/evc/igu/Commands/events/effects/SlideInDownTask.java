/*
 * Timer task that moves the figure in its container from a y offset equal to its height down to 0,
 * by step every 3 ms on the UI thread. At the end it restores the figure and reports the end.
 */
package com.synezo.evc.igu.Commands.events.effects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

class SlideInDownTask implements Runnable {

	float offset;

	final SlideEffectCommand owner;

	private final float step;

	SlideInDownTask(final SlideEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		offset = owner.figure.getBounds().height;
	}

	public void run() {
		try {
			if (!owner.figure.isVisible()) {
				owner.figure.setVisible(true);
			}
			// The last value not below 0 is drawn as 0 and the next tick ends: height 10 and step
			// 3 draw 10, 7, 4, then 0 for 1, and -3 ends.
			if (offset >= 0 && offset - step < 0) {
				offset = 0;
			} else if (offset <= 0) {
				owner.restore();
				owner.notifyFinished();
				return;
			}

			// The constraint reuses the figure's width and height, so each tick changes only the y
			// position in the container.
			Rectangle nRect = new Rectangle(0, (int) offset, owner.figure
					.getBounds().width, owner.figure.getBounds().height);
			IFigure parent = owner.figure.getParent();
			parent.setConstraint(owner.figure, nRect);
			owner.figure.getParent().repaint();
			Display.getCurrent().timerExec(3,
					this);

			offset = offset - step;
		} catch (Exception e) {
			// No problem
		}
	}
}

/*
 * Timer task that raises the container's transparency value from 0 to 100 by step on each tick. It
 * shows the figure if hidden and reschedules itself every 3 ms on the UI thread. At the end it
 * restores the figure and reports the end.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.widgets.Display;

class FadeInTask implements Runnable {
	
	float opacity;

	final FadeEffectCommand owner;

	private final float step;

	FadeInTask(final FadeEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		opacity = 0;
	}

	public void run() {
		try {
			if(!owner.figure.isVisible()){
				owner.figure.setVisible(true);
			}
			// The first value at or past 100 is drawn as 100 and the next tick ends: step 30 draws
			// 0, 30, 60, 90, then 100 for 120, and 130 ends. A false firePageLoadEvents flag ends
			// the effect at once.
			if (opacity >= 100 && opacity - step < 100){
				opacity = 100; 
			}
			else if (opacity >= 100 || !EditorManager.firePageLoadEvents) {
				owner.restore();
				owner.notifyFinished();
				return;
			}

			owner.getContainer().setTransparency((int) opacity);
			owner.getContainer().repaint();

			Display.getCurrent().timerExec(3,this);
			opacity = opacity + step;

		} catch (Exception e) {
			// No problem
		}
	}
}

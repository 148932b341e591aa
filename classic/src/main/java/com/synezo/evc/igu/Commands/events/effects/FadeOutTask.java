/*
 * Timer task that lowers the container's transparency value from 100 to 0 by step on each tick. It
 * shows the figure if hidden and reschedules itself every 3 ms on the UI thread. At the end it
 * restores the figure and reports the end.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.widgets.Display;

class FadeOutTask implements Runnable {
		
	float opacity;

	final FadeEffectCommand owner;

	private final float step;

	FadeOutTask(final FadeEffectCommand command, final float stepValue) {
		this.owner = command;
		step = stepValue;
		opacity = 100;
	}

	public void run() {
		try
		{
			if(!owner.figure.isVisible()){
				owner.figure.setVisible(true);
			}
			// The last value not below 0 is drawn as 0 and the next tick ends: step 30 draws 100,
			// 70, 40, then 0 for 10, and -30 ends. A false firePageLoadEvents flag ends the effect
			// at once.
			if (opacity >= 0 && opacity - step < 0){
				opacity = 0; 
			}
			else if (opacity <= 0 || !EditorManager.firePageLoadEvents) {
				owner.restore();
				owner.notifyFinished();
				return;
			}
			
			owner.getContainer().setTransparency((int) opacity); 
			owner.getContainer().repaint();
			Display.getCurrent().timerExec(3,this);
			
			opacity = opacity - step;
		} catch (Exception e) {
			// No problem
		}
	}
}

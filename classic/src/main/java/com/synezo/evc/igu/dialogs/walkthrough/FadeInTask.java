/*
 * Raises a shell's alpha by DirectionalDialog.getOffsetX on each tick, rescheduling itself every
 * getFadeDelay milliseconds until getMaxAlpha is reached. progress tracks the expected alpha. If
 * the shell's alpha drops below it, as a fade-out would cause, the check fails and the fade stops.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class FadeInTask implements Runnable {

	private final Shell target;
	private int progress;
	final DirectionalDialog dialog;

	FadeInTask(DirectionalDialog dialog, Shell target) {
		super();

		this.dialog = dialog;
		this.target = target;
		progress = target.getAlpha();
	}

	public void run() {
		try {
			if (target == null || target.isDisposed())
				return;

			target.setEnabled(true);

			int alpha = target.getAlpha() + DirectionalDialog.getOffsetX(dialog);
			progress += DirectionalDialog.getOffsetX(dialog);
			if (progress <= alpha) {
				if (alpha <= DirectionalDialog.getMaxAlpha(dialog)) {
					target.setAlpha(alpha);
					Display.getDefault().timerExec(
							DirectionalDialog.getFadeDelay(dialog), this);
				} else {
					// When the next step would overshoot, the alpha is set exactly to the maximum
					// and no further tick is scheduled.
					target.setAlpha(DirectionalDialog.getMaxAlpha(dialog));
					target.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

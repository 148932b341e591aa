/*
 * Lowers a shell's alpha by DirectionalDialog.getOffsetY on each tick, rescheduled via timerExec.
 * Once it reaches zero or below, it sets alpha 0 and calls closeImmediately. Example: alpha 40
 * with step 25 gives 15, then 0, and the dialog closes.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class FadeOutTask implements Runnable {

	private final Shell target;
	final DirectionalDialog dialog;

	FadeOutTask(DirectionalDialog dialog, Shell target) {
		super();

		this.dialog = dialog;
		this.target = target;
	}

	public void run() {
		try {
			if (target == null || target.isDisposed())
				return;

			int alpha = target.getAlpha() - DirectionalDialog.getOffsetY(dialog);
			
			if (alpha <= 0) {
				target.setAlpha(0);
				dialog.closeImmediately();
			} else {
				target.setAlpha(alpha);
				Display.getDefault().timerExec(
						DirectionalDialog.getFadeDelay(dialog), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

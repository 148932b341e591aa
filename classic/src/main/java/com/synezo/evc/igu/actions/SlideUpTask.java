/*
 * Animation step that raises the full-screen toolbar shell by rescheduling itself on the SWT timer
 * until its y drops below -37 or it is cancelled.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Moves the banner up 2 pixels every 15 ms until it is hidden.
 */
class SlideUpTask implements Animator {
	boolean running;
	boolean cancelled;
	final FullScreenAction banner;

	SlideUpTask(FullScreenAction banner) {
		this.banner = banner;
		running = false;
		cancelled = false;
	}

	public void run() {
		try {
			if (banner.toolbarShell == null || banner.toolbarShell.isDisposed()) {
				return;
			}
			running = true;
			Rectangle r = banner.toolbarShell.getBounds();
			r.y -= 2;
			// From y = 0 the shell moves through -2 and -4 down to -36; the next step computes -38
			// and stops, leaving the shell at -36.
			if (r.y < -37 || cancelled) {
				running = false;
				return;
			}
			banner.toolbarShell.setBounds(r.x, r.y, r.width, r.height);
			Display.getDefault().timerExec(15, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void cancel() {
		cancelled = true;
	}
}

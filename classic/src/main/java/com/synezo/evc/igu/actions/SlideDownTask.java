/*
 * Animation step that lowers the full-screen toolbar shell by rescheduling itself on the SWT timer
 * until its y reaches 0 or it is cancelled.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Moves the banner down 2 pixels every 15 ms until it is fully shown.
 */
class SlideDownTask implements Animator {
	boolean running;
	boolean cancelled;
	final FullScreenAction banner;

	SlideDownTask(FullScreenAction banner) {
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
			r.y += 2;
			// From y = -4 the shell moves to -2, then 0; the next step computes 2 > 0 and stops.
			if (r.y > 0 || cancelled) {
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

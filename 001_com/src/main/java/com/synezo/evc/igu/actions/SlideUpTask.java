package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Moves the banner up 2 pixels every 15 ms until it is hidden.
 */
class SlideUpTask implements AnimationTask {
	boolean running;
	boolean cancelled;
	final BannerNotification banner;

	SlideUpTask(BannerNotification banner) {
		this.banner = banner;
		running = false;
		cancelled = false;
	}

	public void run() {
		try {
			if (banner.bannerShell == null || banner.bannerShell.isDisposed()) {
				return;
			}
			running = true;
			Rectangle r = banner.bannerShell.getBounds();
			r.y -= 2;
			// The step that would pass y = -37 is not applied. From y = 0, the banner stops at -36
			// after 18 steps.
			if (r.y < -37 || cancelled) {
				running = false;
				return;
			}
			banner.bannerShell.setBounds(r.x, r.y, r.width, r.height);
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

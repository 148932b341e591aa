/*
 * Self-rescheduling SWT timer task that animates the owner panel's action button text as "Loading"
 * followed by zero to three dots, advancing one dot per tick while running is set. It stops itself
 * once the button or its parent is disposed.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class LoadingAnimation implements Runnable {

	boolean running;
	int dotCount;
	
	final WidgetLibraryPanel owner;
	
	public LoadingAnimation(WidgetLibraryPanel widgetLibraryPanel,
			ImageLoader loader, Image gifImage, ImageData[] imageDatas) { 
		owner = widgetLibraryPanel;
				
		dotCount = 0;
		
		this.running = true;
	}

	/**
	 * Only sets the flag and schedules nothing, so ticking resumes only when run is invoked again.
	 */
	public void start() {
		running = true;
	}
	
	public void stop() {
		running = false;
	}
	
	@Override
	public void run() {
		if (running) {
			if (WidgetLibraryPanel.getActionButton(owner).isDisposed()
					|| WidgetLibraryPanel.getActionButton(owner).getParent()
							.isDisposed()) {
				stop();
			} else {
				String dots = "";
				for (int i = 0; i < dotCount; i++) {
					dots += ".";
				}
				WidgetLibraryPanel.getActionButton(owner).setText("Loading" + dots);
			    WidgetLibraryPanel.getActionButton(owner).redraw();
			    WidgetLibraryPanel.getActionButton(owner).update();
			    WidgetLibraryPanel.getActionButton(owner).layout();
			}

			// Trace: delay starts at 10 and gains 30 to become 40, which skips the second step, so
			// each tick waits 190 ms.
			int delay = 10;
			if (delay < 20)
				delay += 30;
			if (delay < 30)
				delay += 10;
			
			// Display.getCurrent() is null off the UI thread, so run must execute there. After a
			// stop on disposal this still queues one more tick, which then does nothing.
			Display.getCurrent().timerExec(150 + delay, this);
			
			dotCount++;
			if (dotCount == 4) {
				dotCount = 0;
			}
		}
	}

	

}

package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.widgets.Display;

/**
 * 
 * Waits until the sections have been loaded and then finishes the loading in the display thread.
 * 
 */

class WaitForReadyRunnable implements Runnable {
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param listener the generate event listener for this runnable.
	 */
	WaitForReadyRunnable(GenerateEventListener listener) {
		this.listener = listener;
	}
	
	
	@Override
	public void run() {

		synchronized (this) {

			// The loop ends only once ready is true. The sleeps happen only on Mac; elsewhere the
			// loop polls without pausing.
			while (true) {
				
				try {

					if (GefUtilities.macPlatform) {
						Thread.sleep(10);
					}

					if (DocumentationContentsPanel.hasFinishedLoading(listener.owner)) {

						FinishLoadRunnable finishRunnable = new FinishLoadRunnable(this);

						// On Mac this thread waits until the finish has run; elsewhere the finish
						// is only queued. Either way this thread then ends.
						if (GefUtilities.macPlatform) {

							Display.getDefault().syncExec(finishRunnable);
						}
						else {
							
							Display.getDefault().asyncExec(finishRunnable);
						}
						return;
					}

					if (GefUtilities.macPlatform) {
						Thread.sleep(100);
					}
				}
				catch (Exception ex) {}
			}
		}
	}


	/** Reference to the generate event listener that created this object. **/
	final GenerateEventListener listener;
}

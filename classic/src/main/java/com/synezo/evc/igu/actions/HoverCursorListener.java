package com.synezo.evc.igu.actions;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

class HoverCursorListener implements MouseTrackListener
	{
		final FullScreenAction owner;
		
		HoverCursorListener(final FullScreenAction owner) {
			this.owner = owner;
		}
		
		/**
		 * Empty method.
		 */
		public void mouseHover(MouseEvent e) {
		}
		/**
		 * Check if the ghost shell is where the cursor is.
		 * If not, cancel the exit task if needed 
		 * and start the timer task if needed as well. 
		 */
		public void mouseExit(MouseEvent e) {		
			// Exit events can fire while the cursor is still inside the toolbar shell; those are
			// ignored. Otherwise the exit task is stopped and the hide timer is started after 15
			// ms, unless it is already running.
			if (!owner.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation())) {
				//Cancel the exit task
				if (owner.exitTask != null && owner.exitTask.isRunning()) {
					owner.exitTask.cancel();
				}
				
				//If the timer task is not running, we must init it.
				if ((owner.timerTask != null && !owner.timerTask.isRunning()) || owner.timerTask == null) {
					//Init the timer task that will hide the toolbar
					Display.getDefault().timerExec(
							15,
							FullScreenAction.createTimerTaskFor(owner)
					);
				}
				//Change the cursor
				owner.toolbarShell.setCursor(SharedCursors.ARROW);
			}
		}
		/**
		 * Cancel the hide task if its running and init the exit task
		 * if it's currently not running.
		 */
		public void mouseEnter(MouseEvent e) {
			//cancel the hide task
			if (owner.timerTask != null && owner.timerTask.isRunning()) {
				// Entering reverses mouseExit: the hide task is stopped and the exit task is
				// scheduled 15 ms later if it is not already running. Only one of the two tasks
				// should be active.
				owner.timerTask.cancel();
			}
			
			//If the exit process is not running, we must init it.
			if ((owner.exitTask != null && !owner.exitTask.isRunning()) || owner.exitTask == null) {
				//Start the exit task with a delay
				Display.getDefault().timerExec(
						15, 
						FullScreenAction.createExitTaskFor(owner)
				);
			}
			//Change cursor
			owner.toolbarShell.setCursor(SharedCursors.HAND);
		}
	}

package com.synezo.evc.gui.dialogs;

class TextUpdateTask implements Runnable {

		final AsyncRefreshListener owner;
		
		TextUpdateTask(AsyncRefreshListener owner) {
			this.owner = owner;
		}
		
		/**
		 * Reads the message when the task runs, not when it was created, and shows it in the label.
		 */
		public void run() {
			ProgressDialog.getMessageLabel(AsyncRefreshListener.getOwner(owner)).setText(ProgressDialog.getMessage(AsyncRefreshListener.getOwner(owner)));
		}
	}

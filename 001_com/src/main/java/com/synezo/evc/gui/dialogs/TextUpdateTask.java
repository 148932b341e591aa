package com.synezo.evc.gui.dialogs;

class TextUpdateTask implements Runnable {

		final AsyncRefreshListener owner;
		
		TextUpdateTask(AsyncRefreshListener owner) {
			this.owner = owner;
		}
		
		/**
		 * Reads the text control when the task runs, not when it was created.
		 */
		public void run() {
			AsyncRefreshListener.getOwner(owner).setPath(PathTextField.getTextControl(AsyncRefreshListener.getOwner(owner)).getText());
		}
	}

/*
 * Runnable that makes the owning print action render the initial image of one screen, given by its
 * id, into the output folder.
 */
package com.synezo.evc.igu.actions.documentation;

class ExportTask implements Runnable {

	private final String screenID;
	final DocumentationPrintAction owner;

	ExportTask(final DocumentationPrintAction printAction,
			final String screenId) {
		this.owner = printAction;
		screenID = screenId;
	}

	@Override
	public void run() {
		owner.renderInitialScreenImage(owner.project,
				owner.outputFolder, screenID);

	}

}

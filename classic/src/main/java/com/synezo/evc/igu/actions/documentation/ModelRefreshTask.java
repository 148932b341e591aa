/*
 * Replaces the owning print action's canvas viewer with a new one from its createCanvasViewer
 * method.
 */
package com.synezo.evc.igu.actions.documentation;

class ModelRefreshTask implements Runnable {

	final DocumentationPrintAction owner;

	ModelRefreshTask(final DocumentationPrintAction printAction) {
		owner = printAction;
	}

	@Override
	public void run() {
		owner.canvasViewer = owner.createCanvasViewer();

	}
}

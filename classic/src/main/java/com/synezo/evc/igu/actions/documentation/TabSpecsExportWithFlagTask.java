/*
 * Runs DocumentationImageUtils.collectCanvasLooks for one tab with flag argument true; apart from
 * that flag it matches TabSpecsExportTask, using the owner's factory, viewer, folder and shell.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.Tab;

class TabSpecsExportWithFlagTask implements Runnable {

	private final Tab tab;
	final DocumentationPrintAction owner;

	TabSpecsExportWithFlagTask(final DocumentationPrintAction printAction,
			final Tab tab) {
		this.owner = printAction;
		this.tab = tab;
	}

	@Override
	public void run() {
		DocumentationImageUtils.collectCanvasLooks(owner.canvasEditPartFactory, owner.canvasViewer, tab,
				true, owner.outputFolder, owner.canvasShell);

	}

}

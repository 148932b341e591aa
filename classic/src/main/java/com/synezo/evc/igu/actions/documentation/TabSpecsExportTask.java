/*
 * Runs DocumentationImageUtils.collectCanvasLooks for one tab with flag argument false, using the
 * owner's edit part factory, canvas viewer, output folder and canvas shell.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.Tab;

class TabSpecsExportTask implements Runnable {

	private final Tab tab;
	final DocumentationPrintAction owner;

	TabSpecsExportTask(final DocumentationPrintAction printAction,
			final Tab tab) {
		this.owner = printAction;
		this.tab = tab;
	}

	@Override
	public void run() {
		DocumentationImageUtils.collectCanvasLooks(owner.canvasEditPartFactory, owner.canvasViewer, tab,
				false, owner.outputFolder, owner.canvasShell);

	}

}

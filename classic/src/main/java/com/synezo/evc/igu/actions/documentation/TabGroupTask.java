/*
 * Exports the looks of the given tab's item tab group from the owner's canvas viewer into the
 * owner's output folder through DocumentationImageUtils.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.Tab;

class TabGroupTask implements Runnable {

	private final Tab tab;
	final DocumentationPrintAction owner;

	TabGroupTask(final DocumentationPrintAction printAction,
			final Tab tab) {
		this.owner = printAction;
		this.tab = tab;
	}

	@Override
	public void run() {
		DocumentationImageUtils.exportItemLooks(this.owner.canvasViewer,
				tab.getItemTabGroup(),
				this.owner.outputFolder);

	}

}

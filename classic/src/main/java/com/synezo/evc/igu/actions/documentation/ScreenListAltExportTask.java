/*
 * Exports requirements for a list of looks from the owner's canvas viewer into the output folder,
 * filtered by the owner's requirement categories and include-all switch; the returned list is not
 * kept.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;

import java.util.List;

class ScreenListAltExportTask implements Runnable {

	private final List items;
	final DocumentationPrintAction owner;

	ScreenListAltExportTask(final DocumentationPrintAction printAction,
			final List looks) {
		this.owner = printAction;
		this.items = looks;
	}

	@Override
	public void run() {
		DocumentationImageUtils.exportRequirements(this.owner.canvasViewer, items,
				this.owner.requirementCategories,
				this.owner.includeRequirementsAll, this.owner.outputFolder);
	}

}

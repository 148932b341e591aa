/*
 * Exports comments for a list of looks from the owner's canvas viewer into the output folder,
 * filtered by the owner's comment categories and include-all switch; the returned list is not
 * kept.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;

import java.util.List;

class ScreenListExportTask implements Runnable {

	private final List items;
	final DocumentationPrintAction owner;

	ScreenListExportTask(final DocumentationPrintAction printAction,
			final List looks) {
		this.owner = printAction;
		this.items = looks;
	}

	@Override
	public void run() {
		DocumentationImageUtils.exportComments(this.owner.canvasViewer, items,
				this.owner.commentCategories,
				this.owner.includeCommentsAll, this.owner.outputFolder);

	}

}

package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.gef.site.editParts.SiteEditPart;

/**
 * Refreshes the page view's root part. The cast requires the contents part to be a SiteEditPart.
 */
class RefreshEditPartRunnable implements Runnable {

	final PageViewerPanel owner;

	RefreshEditPartRunnable(PageViewerPanel pageViewerPanel) {
		owner = pageViewerPanel;
	}

	@Override
	public void run() {
		((SiteEditPart) PageViewerPanel.pageViewOf(owner).getContentsPart()).refreshContents();
	}
}

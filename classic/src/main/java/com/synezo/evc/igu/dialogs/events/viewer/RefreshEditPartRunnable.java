/*
 * Refreshes the contents edit part of the owning panel's page view; as a Runnable it can be queued
 * to run later.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

/**
 * Refreshes the page view's contents part.
 */
class RefreshEditPartRunnable implements Runnable {

	final PageViewerPanel owner;

	RefreshEditPartRunnable(PageViewerPanel pageViewerPanel) {
		owner = pageViewerPanel;
	}

	@Override
	public void run() {
		PageViewerPanel.pageViewOf(owner).getContentsPart().refresh();
	}
}

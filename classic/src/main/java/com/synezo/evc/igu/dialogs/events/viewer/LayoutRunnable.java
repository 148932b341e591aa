/*
 * Relays out the outline panel and then the parent of its host, so that a changed width hint takes
 * effect after the current event.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

class LayoutRunnable implements Runnable {

	final ResizeDragListener owner;

	LayoutRunnable(ResizeDragListener resizeDragListener) {
		owner = resizeDragListener;
	}

	@Override
	public void run() {
		// The panel is laid out first so its children fit the new width, and the host's parent is
		// laid out next.
		PageViewerPanel.outlinePanelOf(owner.owner).layout();
		PageViewerPanel.outlineHostOf(owner.owner).getParent().layout();
	}
}

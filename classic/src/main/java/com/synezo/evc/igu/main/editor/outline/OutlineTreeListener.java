package com.synezo.evc.igu.main.editor.outline;

import com.synezo.pcontrols.ptree.TreeUpdater;

/**
 * Follows the outline's titled tree header (the canvas row): selecting it selects the canvas in
 * the viewer; toggling its eye refreshes the rows under it.
 */
class OutlineTreeListener implements TreeUpdater {

	final ColumnOutlineViewer owner;

	OutlineTreeListener(ColumnOutlineViewer owner) {
		this.owner = owner;
	}

	public void update() {
		owner.updateSelectionFromTree();
	}

	public void reset() {
		if (owner.getContents() != null) {
			owner.getContents().refresh();
		}
	}
}

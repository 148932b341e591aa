/*
 * Hides and restores the outline pane of a sash form, remembering the sash weights so the split
 * comes back as the user left it. The weights are first captured when the listener is created.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VisibilityToggleListener implements SelectionListener {

	int[] savedWeights;
	final OutlineViewerComposite owner;

	VisibilityToggleListener(OutlineViewerComposite outer) {
		owner = outer;
		savedWeights = outer.sashForm.getWeights();
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (OutlineViewerComposite.toggleButtonOf(owner).getSelection()) {
			OutlineViewerComposite.outlineHostOf(owner).setVisible(true);
			// Restores the weights saved at the last hide, or those captured at construction.
			owner.sashForm.setWeights(savedWeights);
		} else {
			OutlineViewerComposite.outlineHostOf(owner).setVisible(false);
			// The current weights are saved before being overwritten; saving after setting {1, 0}
			// would lose the user's split. The weights {1, 0} give all the space to the first
			// pane.
			savedWeights = owner.sashForm.getWeights();
			owner.sashForm.setWeights(new int[] {1, 0});
		}
	}

}

package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.editparts.ZoomListener;

/**
 * Moves a guide's marker and line when the editor's zoom changes.
 */
class RulerZoomListener implements ZoomListener {

	final RulerEditPart2 owner;

	RulerZoomListener(RulerEditPart2 owner) {
		this.owner = owner;
	}

	public void zoomChanged(double zoom) {
		owner.onZoomChanged();
	}

}

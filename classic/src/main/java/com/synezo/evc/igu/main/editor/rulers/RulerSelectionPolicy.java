package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Shows a guide's selection by filling its marker.
 */
class RulerSelectionPolicy extends SelectionEditPolicy {

	protected void showSelection() {
		((GuideFigure2) getHostFigure()).setSelected(true);
	}

	protected void hideSelection() {
		((GuideFigure2) getHostFigure()).setSelected(false);
	}

}

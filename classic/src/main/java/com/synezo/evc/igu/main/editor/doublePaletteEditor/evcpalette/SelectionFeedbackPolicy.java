/*
 * Edit policy that shows no selection handles and no source feedback. For selection requests it
 * shows target feedback by toggling the feedback flag on the owning widget edit part's figure.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

class SelectionFeedbackPolicy extends SelectionEditPolicy {
	final WidgetEditPart owner;

	SelectionFeedbackPolicy(WidgetEditPart owner) {
		this.owner = owner;
	}

	protected void showSelection() {
	}

	protected void hideSelection() {
	}

	public void showSourceFeedback(Request request) {
	}

	@Override
	public void showTargetFeedback(Request request) {
		super.showTargetFeedback(request);
		// Other request types get only the inherited target feedback.
		if (RequestConstants.REQ_SELECTION.equals(request.getType())) {
			owner.widgetFigure.setFeedbackVisible(true);
		}
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		// Turned off before the base erase, the reverse of the order used when showing it.
		if (RequestConstants.REQ_SELECTION.equals(request.getType())) {
			owner.widgetFigure.setFeedbackVisible(false);
		}
		super.eraseTargetFeedback(request);
	}
}

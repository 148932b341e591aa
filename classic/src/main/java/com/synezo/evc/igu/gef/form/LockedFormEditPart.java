/*
 * Form edit part that can never be selected and drops the "p_select_item" and
 * "p_select_event_item" notifications, passing other property changes to the form part. It picks
 * layout policies the same way as its parent, but adds selection feedback (with dragging off) and
 * event simulation only in simulation mode. deactivate disposes the outer figure's image before
 * the normal deactivation. applyLookNFeel is empty, so no look is applied.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.EditPolicy;

/**
 * Form EditPart that ignores selection events and is never selectable.
 */
public class LockedFormEditPart extends ItemGroupFormEditPart {

	/**
	 * @see org.eclipse.gef.EditPart#deactivate()
	 */
	public void deactivate() {

		// outerFigure is null if the figure was never created. The image is released before
		// super.deactivate runs.
		if (outerFigure != null) {
			outerFigure.disposeImage();
		}

		super.deactivate();
	}

	/**
	 * Create valid edit policies.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {

		// Replaces the parent's policy setup without calling it, so later changes to
		// ItemGroupFormEditPart.createEditPolicies do not reach locked forms.
		if (getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());
			installEditPolicy("Snap Feedback", new RotationSnapFeedbackPolicy());
		} else {
			installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
		}

		// Outside simulation no selection feedback policy is installed at all, unlike in the
		// parent.
		if (isSimulation()) {
			MoveFeedbackPolicy policy = new MoveFeedbackPolicy();
			policy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		}
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Selection notifications are dropped, so the locked form does not react when its item is
		// selected.
		if (evt.getPropertyName().equals("p_select_item") || evt.getPropertyName().equals("p_select_event_item")) {
			// do nothing
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * @see org.eclipse.gef.EditPart#isSelectable()
	 */
	public boolean isSelectable() {
		// Overrides the parent's canvas and template check, so no locked form is ever selectable.
		return false;
	}

	/**
	 * @see ItemGroupEditPart#applyLookNFeel(LookNFeel)
	 */
	protected void applyLookNFeel(LookNFeel lookNFeel) {

	}
}

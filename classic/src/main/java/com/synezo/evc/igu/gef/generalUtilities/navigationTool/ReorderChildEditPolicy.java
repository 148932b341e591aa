/*
 * Child policy created by ReorderLayoutEditPolicy for each child. It ignores selection state
 * changes and both source and target feedback, so children show no handles or drag ghost, and any
 * other feedback goes to the scaled feedback layer.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * Edit policy for the children of a reorder policy.
 */
class ReorderChildEditPolicy extends NonResizableEditPolicy {

	final ReorderLayoutEditPolicy reorderPolicy;
	ReorderChildEditPolicy (ReorderLayoutEditPolicy policy) {
		super();
		this.reorderPolicy=policy;	
	}



	@Override
	protected void setSelectedState(int i) {
	}

	@Override
	public void showTargetFeedback(Request req) {
	}

	@Override
	public void showSourceFeedback(Request request) {
	}


	@Override	
	protected IFigure getFeedbackLayer() {
		return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
	}		 
}

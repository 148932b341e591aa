/*
 * Shows snap feedback lines for move, resize, clone, add, create, navigation-move and paste
 * requests. It reads up to ten anchor and guide positions from the request's extended data and
 * starts a PendingGuideTask for each in a fixed slot from 0 to 9. The four geometry anchors use
 * one colour and the six guides another. eraseTargetFeedback cancels and clears every task held in
 * feedbackLines, and the package-level static helpers let the tasks reach the policy's protected
 * feedback methods.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

/**
 *  Snap feedback policy that shows the snap lines of several anchors and guides at once. 
 */
public class RotationSnapFeedbackPolicy extends SnapFeedbackPolicy {

	/**
	 * The three arrays are indexed by the same slots 0 to 9; eraseTargetFeedback loops up to
	 * feedbackFigures.length over feedbackLines, so all three must keep the same length.
	 */
	IFigure[] feedbackFigures = new IFigure[10];
	
	Integer[] snapValues = new Integer[10];
	
	PendingGuideTask[] feedbackLines = new PendingGuideTask[10];
	
	/**
	 * Setting each slot to null after cancelling makes a repeated erase do nothing.
	 */
	public void eraseTargetFeedback(Request request) {
		for (int i = 0; i < feedbackFigures.length; i++) {
			if (feedbackLines[i] != null) {
				feedbackLines[i].cancel();
				feedbackLines[i] = null;
			}
		}
	}

	public void showTargetFeedback(Request request) {
		
		
		// Any other request type shows no feedback.
		if (request.getType().equals(REQ_MOVE) || 
			request.getType().equals(REQ_RESIZE) || 
			request.getType().equals(REQ_CLONE) ||
			request.getType().equals(REQ_ADD) ||
			request.getType().equals(REQ_CREATE) ||
			request.getType().equals("NAV-REQ-MOVE") ||
			request.getType().equals("REQ-PASTE")) {
			
			// Each value must be an Integer or null because it is cast; a missing key gives null,
			// which is passed to the task unchanged.
			Integer westPrecision = (Integer)request
			.getExtendedData().get("SnapToGeometry.WestAnchor");
			new PendingGuideTask(this, westPrecision, ThemeResources.colorHex78FF00,0);
	
			Integer northPrecision = (Integer)request
			.getExtendedData().get("SnapToGeometry.NorthAnchor");
			new PendingGuideTask(this, northPrecision, ThemeResources.colorHex78FF00,1);
		
			Integer eastPrecision = (Integer)request
			.getExtendedData().get("SnapToGeometry.EastAnchor");
			new PendingGuideTask(this, eastPrecision, ThemeResources.colorHex78FF00,2);
			
			Integer southPrecision = (Integer)request
			.getExtendedData().get("SnapToGeometry.SouthAnchor");
			new PendingGuideTask(this, southPrecision, ThemeResources.colorHex78FF00,3);
		
			
			Integer verticalGuide = (Integer)request
			.getExtendedData().get("SnapToGuides.VerticalGuide");
			
			new PendingGuideTask(this, verticalGuide, ThemeResources.colorHexEF4747,4);
			
			Integer horizontalGuide = (Integer)request
			.getExtendedData().get("SnapToGuides.HorizontalGuide");
			
			new PendingGuideTask(this, horizontalGuide, ThemeResources.colorHexEF4747,5);
			
			// Slots 6 to 9 read keys defined by CanvasSnapToGuides.
			Integer customHorizontalGuide = (Integer)request.getExtendedData().get(CanvasSnapToGuides.horizontalGuideKey);
			
			new PendingGuideTask(this, customHorizontalGuide, ThemeResources.colorHexEF4747,6);
			
			Integer customVerticalGuide = (Integer)request.getExtendedData().get(CanvasSnapToGuides.verticalGuideKey);
			
			new PendingGuideTask(this, customVerticalGuide, ThemeResources.colorHexEF4747,7);
			
			Integer customHorizontalGuideOrigin = (Integer)request.getExtendedData().get(CanvasSnapToGuides.horizontalGuideOriginKey);
			
			new PendingGuideTask(this, customHorizontalGuideOrigin, ThemeResources.colorHexEF4747,8);
			
			Integer customVerticalGuideOrigin = (Integer)request.getExtendedData().get(CanvasSnapToGuides.verticalGuideOriginKey);
			
			new PendingGuideTask(this, customVerticalGuideOrigin, ThemeResources.colorHexEF4747,9);
		}
	}

	// gives the guide tasks access to the protected feedback methods of the policy
	static void addFeedbackFigure(RotationSnapFeedbackPolicy policy, IFigure figure) {
		policy.addFeedback(figure);
	}

	static IFigure feedbackLayerOf(RotationSnapFeedbackPolicy policy) {
		return policy.getFeedbackLayer();
	}
	
}

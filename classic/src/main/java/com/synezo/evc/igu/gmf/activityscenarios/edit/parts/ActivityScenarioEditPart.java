/*
 * Diagram-level edit part that, on top of the GMF defaults, installs the project's semantic,
 * canonical, navigation, XY-layout and snap-feedback policies. It replaces graphical node handling
 * with a ContainerNodeEditPolicy, drops the popup bar policy, and picks a drag tracker from the
 * mouse button pressed. ActivityScenariosEditPartFactory creates it when a view's visual ID equals
 * VISUAL_ID.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenarioCanonicalEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenarioItemSemanticEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenarioXYLayoutEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.NavigationScenarioEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.tools.EVCRubberbandDragTracker;

import java.util.List;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DeselectAllTracker;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ContainerNodeEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenarioEditPart extends DiagramEditPart {

	public final static String MODEL_ID = "ActivityScenarios"; //$NON-NLS-1$

	/**
	 * Must equal the visual ID that ActivityScenariosVisualIDRegistry reports for the diagram
	 * view; the factory's switch uses it as the case that creates this part.
	 */
	public static final int VISUAL_ID = 79;

	public ActivityScenarioEditPart(View view) {
		super(view);
	}

	@Override
	protected List getModelChildren() {
		return super.getModelChildren();
	}

	@Override
	protected void createDefaultEditPolicies() {

		// Defaults are installed first, because installing a policy under a role already in use
		// replaces it; that lets the following calls override or remove the defaults.
		super.createDefaultEditPolicies();
		installEditPolicy("SemanticPolicy",
				new ActivityScenarioItemSemanticEditPolicy());
		installEditPolicy("Canonical",
				new ActivityScenarioCanonicalEditPolicy());
		installEditPolicy("navigation_scenario",
				new NavigationScenarioEditPolicy());
		installEditPolicy("LayoutEditPolicy",
				new ActivityScenarioXYLayoutEditPolicy());
		removeEditPolicy("GraphicalNodeEditPolicy");
		installEditPolicy("GraphicalNodeEditPolicy",
				new ContainerNodeEditPolicy());
		// The popup bar policy is removed with no replacement, so this part installs none.
		removeEditPolicy("PopupBarEditPolicy");
		installEditPolicy("Snap Feedback",
				new RotationSnapFeedbackPolicy());
	}

	/**
	 * A press of mouse button 3 deselects everything; any other press starts a rubber-band selection.
	 */
	@Override
	public DragTracker getDragTracker(Request req) {
		// Requests that are not SelectionRequests also receive the rubber-band tracker.
		if(req instanceof SelectionRequest) {
			if(((SelectionRequest)req).getLastButtonPressed() == 3)
				return new DeselectAllTracker(this);
		}
		return new EVCRubberbandDragTracker();
	}

	@Override
	public Command getCommand(Request request) {
				
		return super.getCommand(request);
	}
}

/*
 * FlowLayoutEditPolicy that reorders widget tools inside a palette group. Add, move and create
 * return no command; a "reorder_children" request becomes one ReorderWidgetOperation command per
 * dragged part, all placed before the same reference child. The host is the target for "reorder"
 * and "reorder_children", and only these types show the insertion line, which is redrawn as a
 * short vertical mark whose length depends on the palette's drawer style.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolGroupPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.widgets.ReorderWidgetOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.FlowLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Reorder editpolicy.
 */
public class ReorderLayoutEditPolicy extends FlowLayoutEditPolicy {

	/**
	 * Null, so add and move requests handled by the base class get no command from here.
	 */
	@Override
	@SuppressWarnings("unused")
	protected Command createAddCommand(EditPart child, EditPart after){
		return null;
	}

	@Override
	@SuppressWarnings("unused")
	protected Command createMoveChildCommand(EditPart child, EditPart after){
		return null;
	}

	/**
	 * Every child gets a policy that suppresses its own selection and drag feedback.
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child){
		return new ReorderChildEditPolicy(this);
	}

	@Override
	protected Command getCreateCommand(CreateRequest request){
		return null;
	}

	/**
	 * The request must be a ChangeBoundsRequest or the cast throws.
	 */
	protected Command getReorderChildrenCommand(Request req){
		CompoundCommand cmd = new CompoundCommand();
		@SuppressWarnings({ "rawtypes" })
		List children = ((ChangeBoundsRequest) req).getEditParts();
		// One insertion reference serves the whole request, so all dragged parts go before the
		// same child, in the order the request lists them.
		EditPart after = getInsertionReference(req);
		for (int i = 0; i < children.size(); i++)
			cmd.add(createReorderCommand(
					(EditPart) children.get(i), after));
		// unwrap gives the single command when there is one child and an unexecutable command when
		// there are none.
		return cmd.unwrap();
	}

	/**
	 * Create Reorder command.
	 * @param child the edit part to move
	 * @param after the edit part to insert before, or null
	 */
	protected Command createReorderCommand(EditPart child, EditPart after) {

		// The child's model must be a WidgetTool and the host a WidgetToolGroupPaletteEditPart;
		// parameter 0 receives the host's group model.
		Operation operation = new ReorderWidgetOperation((WidgetTool)
				child.getModel());

		// Get parameters
		List<?> params = operation.getParametersToShow();
		((OperationParameter) params.get(0)).setValue(((WidgetToolGroupPaletteEditPart) 
				getHost()).getModel());
		// Without a reference the second parameter keeps the value the operation gave it.
		if (after != null)
			((OperationParameter) params.get(1)).setValue(after.getModel());

		return new FilledOperationCommand(operation, params);
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		// Both reorder types target the host directly, without the base class's lookup.
		if("reorder".equals(request.getType()) ||
				"reorder_children".equals(request.getType()))
			return getHost();
		return super.getTargetEditPart(request);
	}

	@Override
	public Command getCommand(Request request) {
		// "reorder" itself falls through to the base class.
		if ("reorder_children".equals(request.getType()))
			return getReorderChildrenCommand(request); 
		return super.getCommand(request);
	}

	public void showTargetFeedback(Request request) {
		if ("reorder".equals(request.getType()) ||
				"reorder_children".equals(request.getType()))
			showLayoutTargetFeedback(request);
	}

	public void eraseTargetFeedback(Request request) {
		if ("reorder".equals(request.getType()) ||
				"reorder_children".equals(request.getType()))
			eraseLayoutTargetFeedback(request);
	}

	protected IFigure getFeedbackLayer() {
		return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
	}

	@Override
	protected Polyline getLineFeedback() {
		// Width and color are set again on each call to the line the base class provides.
		Polyline lineFeedback = super.getLineFeedback();
		lineFeedback.setLineWidth(1);
		lineFeedback.setForegroundColor(ThemeResources.colorHex21C0C0);
		return lineFeedback;
	}

	@Override
	protected void showLayoutTargetFeedback(Request request) {
		// After the base class places the line, both points are rewritten from its start.
		super.showLayoutTargetFeedback(request);
		Polyline lineFeedback = getLineFeedback();

		if(lineFeedback != null && lineFeedback.isVisible()){		
			ViewMode drawerStyle = ((WidgetPalette) this.getHost().getViewer()).getDrawerStyle();

			if(drawerStyle == ViewMode.LIST_TEXT) {
				// Point 0 becomes start+6, and getStart then returns that new point, so from start
				// (40, 100) the mark runs from (40, 106) to (40, 121), or to (40, 141) for the
				// other drawer styles.
				lineFeedback.setPoint(lineFeedback.getStart().getTranslated(0,6), 0);
				lineFeedback.setPoint(lineFeedback.getStart().getCopy().getTranslated(0,15), 1);
			} else {
				lineFeedback.setPoint(lineFeedback.getStart().getTranslated(0,6), 0);
				lineFeedback.setPoint(lineFeedback.getStart().getCopy().getTranslated(0,35), 1);
			}
		}	
	}	
}

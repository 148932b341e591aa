/*
 * Lays out scenario nodes on an XY canvas. Move or resize constraints become
 * ScenarioSetBoundsCommands, and view creations become a composite of SetBoundsCommands. Each of
 * these passes through chainToCompoundCommand, which follows it with a FakeCommand whose target is
 * the scenario named after the open scenarios editor's diagram. Drop feedback is drawn with a
 * translucent figure, and the current constraints are read straight from the child figure's
 * layout.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.FakeCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioSetBoundsCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenarioXYLayoutEditPolicy extends XYLayoutEditPolicy {

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		// The child is assumed to be a ShapeNodeEditPart. Its current size, location and model are
		// passed alongside the new rectangle, so the command receives both the old and the new
		// bounds.
		Rectangle r = (Rectangle) constraint;
		View childView = (View) child.getModel();
		TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		ScenarioSetBoundsCommand cmd = new ScenarioSetBoundsCommand(domain, DiagramUIMessages.SetLocationCommand_Label_Resize, new EObjectAdapter(childView), r, ((ShapeNodeEditPart) child).getSize(),
				((ShapeNodeEditPart) child).getLocation(), ((ShapeNodeEditPart) child).getModel());
		return chainToCompoundCommand(new ICommandProxy(cmd));
	}

	protected Command getCreateCommand(CreateRequest request) {
		CreateViewRequest typeReq = (CreateViewRequest) request;
		TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		CompositeTransactionalCommand cc = new CompositeTransactionalCommand(domain, DiagramUIMessages.AddCommand_Label);
		Iterator it = typeReq.getViewDescriptors().iterator();
		Rectangle rect = (Rectangle) getConstraintFor(request);
		// Unless the request's extended data holds a "pageAction" key, the size is reset to -1 by
		// -1. Only such requests keep a dragged size.
		if (typeReq.getExtendedData() == null || !typeReq.getExtendedData().containsKey("pageAction")) {
			rect.setSize(-1, -1);
		}
		while (it.hasNext()) {
			CreateViewRequest.ViewDescriptor viewDesc = (CreateViewRequest.ViewDescriptor) it.next();
			// Each descriptor's bounds are derived from the shared rectangle by the inherited
			// getBoundsOffest.
			Rectangle bounds = getBoundsOffest(typeReq, rect, viewDesc);
			SetBoundsCommand sbc = new SetBoundsCommand(domain, DiagramUIMessages.SetLocationCommand_Label_Resize, viewDesc, bounds);
			cc.compose(sbc);
		}
		if (cc.reduce() == null) {
			return null;
		}
		return chainToCompoundCommand(chainGuideAttachmentCommands(request, new ICommandProxy(cc.reduce())));
	}

	/**
	 * The diagram command runs first and the FakeCommand second, inside one CompoundCommand. The
	 * target is found by the name of the diagram of the editor registered under
	 * EditorType.SCENARIOS, not through the host, and that editor must be an
	 * ActivityScenariosDiagramEditor for the cast to succeed.
	 */
	private Command chainToCompoundCommand(Command disagramModifyCommand) {
		FakeCommand fakeCommand = new FakeCommand();

		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		String scenarioName = editor.getDiagram().getName();
		fakeCommand.setTarget((Object) editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(scenarioName));

		CompoundCommand compoundCommand = new CompoundCommand();
		compoundCommand.add(disagramModifyCommand);
		compoundCommand.add(fakeCommand);
		return compoundCommand;
	}

	protected IFigure createSizeOnDropFeedback(CreateRequest createRequest) {
		// Uses the default canvas style, line style 4 and a black outline. addFeedback puts the
		// figure on the feedback layer before it is returned.
		TranslucentFigure feedBackFigure = new TranslucentFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(feedBackFigure);
		feedBackFigure.setLineStyle(4);
		feedBackFigure.setForegroundColor(ColorConstants.black);
		addFeedback(feedBackFigure);
		return feedBackFigure;
	}

	protected Rectangle getCurrentConstraintFor(GraphicalEditPart child) {
		IFigure figure = child.getFigure();
		// This assumes the figure has a parent with a layout manager. A missing or non-Rectangle
		// constraint yields an empty rectangle at 0,0 instead of a failed cast.
		Object o = figure.getParent().getLayoutManager().getConstraint(figure);
		if (o instanceof Rectangle)
			return (Rectangle) o;

		return new Rectangle();
	}
}

package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosParserProvider;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserOptions;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserService;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.LabelDirectEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.tools.TextDirectEditManager;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrappingLabel;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * The name label of a scenario transition. Its figure is the label of the transition's own figure, handed in
 * by the transition's edit part through setLabel; the text is the transition's name as the name parser prints it.
 */
public class ScenarioTransitionNameEditPart extends GraphicalEditPart implements ITextAwareEditPart {

	public static final int VISUAL_ID = 4004;

	private IParser parser;

	public ScenarioTransitionNameEditPart(View view) {
		super(view);
	}

	@Override
	protected IFigure createFigure() {
		// The figure comes from the transition's edit part, never from here.
		return null;
	}

	/** The name is edited in place, and the edit sets it through the parser. */
	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new LabelDirectEditPolicy());
	}

	@Override
	public void performRequest(Request request) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType())) {
			new TextDirectEditManager(this, TextCellEditor.class,
					ActivityScenariosEditPartFactory.getTextCellEditorLocator(this)).show();
		}
	}

	public void setLabel(WrappingLabel figure) {
		setFigure(figure);
		// shown at the middle of the transition's line
		figure.getParent().setConstraint(figure, new ConnectionLocator((Connection) figure.getParent(), ConnectionLocator.MIDDLE));
		refreshVisuals();
	}

	protected WrappingLabel getLabel() {
		return (WrappingLabel) getFigure();
	}

	public IParser getParser() {
		if (parser == null) {
			parser = ParserService.getInstance().getParser(
					new ActivityScenariosParserProvider.HintAdapter(ActivityScenariosElementTypes.ScenarioTransition_3001,
							resolveSemanticElement(), ActivityScenariosVisualIDRegistry.getType(VISUAL_ID)));
		}
		return parser;
	}

	public String getEditText() {
		EObject element = resolveSemanticElement();
		if (element == null || getParser() == null) {
			return "";
		}
		return getParser().getEditString(new EObjectAdapter(element), ParserOptions.NONE.intValue());
	}

	public void setLabelText(String text) {
		getLabel().setText(text);
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		EObject element = resolveSemanticElement();
		if (element != null && getParser() != null) {
			setLabelText(getParser().getPrintString(new EObjectAdapter(element), ParserOptions.NONE.intValue()));
		}
	}

	/**
	 * The centre of the name label in absolute coordinates, where a rename request is placed.
	 */
	public Point getReferencePoint() {
		Point center = getFigure().getBounds().getCenter();
		getFigure().translateToAbsolute(center);
		return center;
	}
}

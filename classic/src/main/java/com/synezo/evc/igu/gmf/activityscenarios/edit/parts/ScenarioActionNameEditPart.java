package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosParserProvider;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserOptions;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserService;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.LabelDirectEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.tools.TextDirectEditManager;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * The name label of a scenario action. Its figure is the label of the action's own figure, handed in
 * by the action's edit part through setLabel; the text is the action's name as the name parser prints it.
 */
public class ScenarioActionNameEditPart extends GraphicalEditPart implements ITextAwareEditPart {

	public static final int VISUAL_ID = 4002;

	private IParser parser;

	public ScenarioActionNameEditPart(View view) {
		super(view);
	}

	@Override
	protected IFigure createFigure() {
		// The figure comes from the action's edit part, never from here.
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

	public void setLabel(WrapLabel figure) {
		setFigure(figure);
		refreshVisuals();
	}

	protected WrapLabel getLabel() {
		return (WrapLabel) getFigure();
	}

	public IParser getParser() {
		if (parser == null) {
			parser = ParserService.getInstance().getParser(
					new ActivityScenariosParserProvider.HintAdapter(getElementType(),
							resolveSemanticElement(), ActivityScenariosVisualIDRegistry.getType(getVisualID())));
		}
		return parser;
	}

	/** The element type whose name this label shows. */
	protected IElementType getElementType() {
		return ActivityScenariosElementTypes.ScenarioAction_1002;
	}

	protected int getVisualID() {
		return VISUAL_ID;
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
}
